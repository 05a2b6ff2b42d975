/*
 * Fills SocialUser fields from the "data" object of a JSON reply: id from "name", name from
 * "nick", and avatarUrl from "head" with "/50" appended, so "h" becomes "h/50". A JSONException is
 * printed and leaves later fields unchanged.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public final class QqUser extends SocialUser
{
   public QqUser() {}
   
   public QqUser(String jsonStr)
   {
      parseJson(jsonStr);
   }
   
   public void parseJson(String jsonStr)
   {
      try
      {
         JSONObject jobj=new JSONObject(jsonStr);
         
         JSONObject jdata=jobj.getJSONObject("data");
         if(null!=jdata)
         {
            id=jdata.getString("name");
            name=jdata.getString("nick");
            avatarUrl=jdata.getString("head")+"/50";
         }
      } catch (JSONException e)
      {
         e.printStackTrace();
      }
   }

   @Override
   public String getImageFileName()
   {
      return (null!=id)?"qq"+id+".png":null;
   }

}
