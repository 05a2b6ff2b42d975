/*
 * Common user fields, plus an image file name that each subclass builds.
 */
package unnamed;

import android.graphics.drawable.Drawable;

public abstract class SocialUser
{
   public String id;
   public String name;   
   public String avatarUrl;
   public Drawable avatar;
   
   public abstract String getImageFileName();
}
