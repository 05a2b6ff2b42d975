/*
 * Fills SocialUser fields from a flat JSON object: id from "uid", name from "name", avatarUrl from
 * "tinyurl". A missing key is printed as a JSONException, leaving that field and later ones
 * unchanged.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public final class RenrenUser extends SocialUser
{
   public RenrenUser() {}
   
   public RenrenUser(String jsonStr)
   {
      parseJson(jsonStr);
   }
   
   public void parseJson(String jsonStr)
   {
      try
      {
         JSONObject jobj=new JSONObject(jsonStr);
         id=jobj.getString("uid");
         name=jobj.getString("name");
         avatarUrl=jobj.getString("tinyurl");
      } catch (JSONException e)
      {
         e.printStackTrace();
      }
   }

   @Override
   public String getImageFileName()
   {
      return (null!=id)?"renren"+id+".png":null;
   }

}
