/*
 * Callback that receives drawables loaded for an id and an opaque tag.
 */
package unnamed;

import android.graphics.drawable.Drawable;

public abstract interface DrawableListener
{
  public abstract void onDrawablesLoaded(int id, Object tag, Drawable[] drawables);
}
