/*
 * SocialUser without JSON parsing; its image file is "twitter" + id + ".png".
 */
package unnamed;

public final class TwitterUser extends SocialUser
{
   @Override
   public String getImageFileName()
   {
      return (null!=id)?"twitter"+id+".png":null;
   }

}
