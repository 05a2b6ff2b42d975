/*
 * Node of a category tree holding id, name, images, type and API path. Its toString renders the
 * node as JSON and recurses into child nodes, so printing a root prints the whole subtree.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public final class CategoryNode {
    public static final int TYPE_LIVE = 2;
    public static final int TYPE_VOD = 3;
    public int childrenCount;
    public int id;
    public int tabletType;
    public String api;
    public String contentPictures;
    public String imageUrl;
    public String name;
    public String tabDesc;
    public String timestamp;
    public String type;
    public ArrayList children;

    public CategoryNode() {
    }

    @Override
    public final String toString() {
        JSONObject jsonobject = new JSONObject();
        try {
            jsonobject.put("id", id);
            jsonobject.put("name", name);
            jsonobject.put("image_url", imageUrl);
            jsonobject.put("children_count", childrenCount);
            jsonobject.put("tabDesc", tabDesc);
            jsonobject.put("timestamp", timestamp);
            jsonobject.put("tabletType", tabletType);
            jsonobject.put("type", type);
            jsonobject.put("api", api);
            // The key is written with the spelling shown here, so anything reading this output
            // must use the same key.
            jsonobject.put("contentPictrues", contentPictures);
            StringBuilder stringbuilder = new StringBuilder();
            // A null children list leaves the key out. Otherwise each child's JSON text is
            // concatenated with no separator inside braces and stored as one string value, not as
            // a nested JSON array. For example, two children give " ,children={{...}{...}}".
            if (children != null) {
                stringbuilder.append(" ,children={");
                for (Iterator iterator = children.iterator(); iterator.hasNext();) {
                    CategoryNode categorynode = (CategoryNode) iterator.next();
                    stringbuilder.append(categorynode.toString());
                }
                stringbuilder.append("}");
                jsonobject.put("children", stringbuilder);
            }
        } catch (JSONException jsonexception) {
            // A JSONException is only printed, and the partly filled object is still returned as
            // text.
            jsonexception.printStackTrace();
        }
        return jsonobject.toString();
    }
}
