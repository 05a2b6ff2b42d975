/*
 * Bitmap drawable that weakly references the DrawableLoadTask loading into its view; getTask
 * returns null once that task is collected.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import java.lang.ref.WeakReference;

final class TaskDrawable extends BitmapDrawable
{
  private WeakReference taskRef;
  
  public TaskDrawable(Bitmap res, DrawableLoadTask task)
  {
    super(null, res);
    this.taskRef = new WeakReference(task);
  }
  
  public final DrawableLoadTask getTask()
  {
    return (DrawableLoadTask)this.taskRef.get();
  }
}
