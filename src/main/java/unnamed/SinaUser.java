/*
 * Fills SocialUser fields from a flat JSON object: id from "id", name from "screen_name",
 * avatarUrl from "profile_image_url". A missing key is printed as a JSONException, leaving that
 * field and later ones unchanged.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public final class SinaUser extends SocialUser
{
   public SinaUser() {}
   
   public SinaUser(String jsonStr)
   {
      parseJson(jsonStr);
   }
   
   public void parseJson(String jsonStr)
   {
      try
      {
         JSONObject jobj=new JSONObject(jsonStr);
         id=jobj.getString("id");
         name=jobj.getString("screen_name");
         avatarUrl=jobj.getString("profile_image_url");
      } catch (JSONException e)
      {
         e.printStackTrace();
      }
   }
   
   @Override
   public String getImageFileName()
   {
      return (null!=id)?"sina"+id+".png":null;
   }

}
