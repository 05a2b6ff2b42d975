/*
 * Builds GET URLs on the base returned by ApiUrls.resolveApiUrl, adds the appKey query and runs
 * each request through the static NetworkManager.execute. The response body is parsed as a
 * JSONObject, and each method returns null on any other outcome. The networkManager argument is
 * only tested for null and is never used to send the request. fetchUpgrade differs from the rest
 * only in where its null check sits: a non-200 status sets str to null, and the code after that
 * skips parsing.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

final class ApiClient {
    public static JSONObject fetchUpgrade(String versionName, NetworkManager networkManager) {
        // The version name gets an "a" appended before it goes into the path, so versionName "2.1"
        // yields ".../versions/2.1a/upgrade?appKey=YOUR_APP_KEY".
        StringBuilder url = new StringBuilder(ApiUrls.resolveApiUrl("http://api.tvstream.example")).append("/versions/").append(versionName + "a").append("/upgrade?appKey=YOUR_APP_KEY");
        HttpRequest request = new HttpRequest(url.toString(), 1);
        String str = null;
        // A null networkManager skips the request entirely and the method returns null; otherwise
        // the instance itself plays no further part.
        if (networkManager != null) {
            NetworkResponse resp = NetworkManager.execute(request);
            if (resp.statusCode == 200) {
                // The body bytes are decoded with the platform default charset.
                str = new String(resp.body);
            }
            else {
                str = null;
            }
            if (str != null) {
                // A body that is not valid JSON is swallowed here and falls through to the final
                // return null.
                try {
                    return new JSONObject(str);
                } catch (JSONException je) {
                }
            }
        }
        return null;
    }

    /**
     * jsonPath is appended directly after the base and before "?appKey=", so it must carry its own
     * leading slash and no query of its own; "/videos" becomes base +
     * "/videos?appKey=YOUR_APP_KEY".
     */
    public static JSONObject requestJson(String jsonPath, NetworkManager networkManager) {
        StringBuilder url = new StringBuilder(ApiUrls.resolveApiUrl("http://api.tvstream.example")).append(jsonPath).append("?appKey=YOUR_APP_KEY");
        HttpRequest request = new HttpRequest(url.toString(), 1);
        String str = null;
        if (networkManager != null) {
            NetworkResponse resp = NetworkManager.execute(request);
            if (resp.statusCode == 200) {
                str = new String(resp.body);
                try {
                    return new JSONObject(str);
                } catch (JSONException je) {
                }
            }
        }
        return null;
    }

    /**
     * Builds the same URL and follows the same status and parse rules as requestJson.
     */
    public static JSONObject requestJsonPath(String jsonPath, NetworkManager networkManager) {
        StringBuilder url = new StringBuilder(ApiUrls.resolveApiUrl("http://api.tvstream.example")).append(jsonPath).append("?appKey=YOUR_APP_KEY");
        HttpRequest request = new HttpRequest(url.toString(), 1);
        String str = null;
        if (networkManager != null) {
            NetworkResponse resp = NetworkManager.execute(request);
            if (resp.statusCode == 200) {
                str = new String(resp.body);
                try {
                    return new JSONObject(str);
                } catch (JSONException je) {
                }
            }
        }
        return null;
    }

    /**
     * Date filters are appended after appKey; they are built from days, a list of date strings.
     */
    public static JSONObject fetchEpgList(int channelId, ArrayList days, NetworkManager networkManager){

        String strdays = "";
        if(days != null){
            // One date uses a single "&startdate=" parameter. A longer list repeats
            // "&Startdate_In[]=" once per entry, so ["d1","d2"] gives
            // "&Startdate_In[]=d1&Startdate_In[]=d2". An empty list takes this branch and adds
            // nothing.
            if(days.size() == 1){
                strdays = "&startdate=" + ((String)days.get(0));
            } else {
                Iterator iter = days.iterator();
                while (iter.hasNext()) {
                    strdays += "&Startdate_In[]=" + ((String)iter.next());                }
            }
        }

        StringBuilder url = new StringBuilder(ApiUrls.resolveApiUrl("http://api.tvstream.example")).append("/channels/").append(channelId).append("/epgs?appKey=YOUR_APP_KEY").append(strdays);

        HttpRequest request = new HttpRequest(url.toString(), 1);
        String str = null;
        if(networkManager != null){
            NetworkResponse resp = NetworkManager.execute(request);
            if(resp.statusCode == 200){
                str = new String(resp.body);
                try {
                    return new JSONObject(str);
                } catch (JSONException je) {
                }
            }
        }
        return null;
    }

    /**
     * Each id becomes its own array-style parameter, so vids {3, 7} gives "&vids[]=3&vids[]=7"; a
     * null array sends no ids.
     */
    public static JSONObject fetchCurrentEpgs(int[] vids, NetworkManager networkManager) {
        String vs = "";
        if(vids != null){
            for(int v : vids){
                vs += "&vids[]=" + String.valueOf(v);
            }
        }
        // The path ends in "/" before the query, giving
        // ".../currentepgs/?appKey=YOUR_APP_KEY&vids[]=...".
        StringBuilder url = new StringBuilder(ApiUrls.resolveApiUrl("http://api.tvstream.example")).append("/currentepgs/").append("?appKey=YOUR_APP_KEY").append(vs);

        HttpRequest request = new HttpRequest(url.toString(), 1);
        String str = null;
        if(networkManager != null){
            NetworkResponse resp = NetworkManager.execute(request);
            if(resp.statusCode == 200){
                str = new String(resp.body);
                try {
                    return new JSONObject(str);
                } catch (JSONException je) {
                }
            }
        }
        return null;
    }
}
