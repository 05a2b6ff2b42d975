/*
 * Holder variant that carries a listener and the drawables delivered to it, next to the held
 * value.
 */
package unnamed;

import android.graphics.drawable.Drawable;

final class DrawableResult extends Holder
{
  DrawableListener listener;
  Drawable[] drawables;
  
  private DrawableResult()
  {
    super((byte) 0);
  }
  
  DrawableResult(byte unused)
  {
    this();
  }
}
