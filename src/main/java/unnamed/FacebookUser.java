/*
 * Fills the SocialUser fields from a JSON user object: id, name, and avatarUrl from
 * picture.data.url. A JSONException is only printed, so fields set before the failure stay set and
 * later ones stay unchanged.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public final class FacebookUser extends SocialUser
{
   public FacebookUser() {}
   
   public FacebookUser(String jsonStr)
   {
      parseJson(jsonStr);
   }
   
   public void parseJson(String jsonStr)
   {
      try
      {
         JSONObject jobj=new JSONObject(jsonStr);
         id=jobj.getString("id");
         name=jobj.getString("name");
         
         JSONObject jpic=jobj.getJSONObject("picture");
         if(null!=jpic)
         {
            JSONObject pdata=jpic.optJSONObject("data");
            if(null!=pdata) 
               avatarUrl=pdata.optString("url");
         }
         
      } catch (JSONException e)
      {
         e.printStackTrace();
      }
   }

   @Override
   public String getImageFileName()
   {
      // Example: id "42" gives "facebook42.png"; a null id gives null.
      return (null!=id)?"facebook"+id+".png":null;
   }

}
