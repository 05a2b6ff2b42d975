/*
 * Bitmap drawable shown while a ViewBitmapLoadTask runs, holding that task weakly so ImageLoader
 * can find a view's current load through its drawable.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import java.lang.ref.WeakReference;

final class AsyncDrawable extends BitmapDrawable
{
  private final WeakReference taskRef;
  
  public AsyncDrawable(Bitmap res, ViewBitmapLoadTask task)
  {
    super(null, res);
    this.taskRef = new WeakReference(task);
  }
  
  public final ViewBitmapLoadTask getTask()
  {
    return (ViewBitmapLoadTask)this.taskRef.get();
  }
}
