package unnamed;

import android.graphics.drawable.BitmapDrawable;

import java.lang.ref.WeakReference;

final class TaskDrawable extends BitmapDrawable
{
  private WeakReference taskRef;
  
  /**
   * The reference is weak, so this returns null once the task has been collected.
   */
  public final DrawableLoadTask getTask()
  {
    return (DrawableLoadTask)this.taskRef.get();
  }
}
