/*
 * Background task that asks DrawableLoader for the drawables of a request's type and key and shows
 * the first one on a weakly held ImageView. When nothing loads, it passes the request to the
 * loader's postResult with code 18 and the loader's listener, then returns null. On the UI thread
 * the result is applied only if the task was not cancelled and is still the view's current task.
 * It goes in as the image for target 0 and as the background otherwise.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

final class DrawableLoadTask extends AsyncTask
{
  WeakReference viewRef;
  DrawableLoader loader;
  private LoadRequest request;
  
  DrawableLoadTask(DrawableLoader loader, ImageView view, LoadRequest request)
  {
    this.loader = loader;
    this.viewRef = new WeakReference(view);
    this.request = request;
    // This back link lets DrawableCallback compare the request with the view's current task.
    request.task = this;
  }
  
  @Override
  protected final Object doInBackground(Object[] params)
  {
    Drawable[] drawables = this.loader.loadDrawables(this.request.type, this.request.key);
    if (drawables == null) {
      this.loader.postResult(18, this.request, this.loader.listener);
    }
    return (drawables != null) && (drawables.length > 0) ? drawables[0] : null;
  }
  
  @Override
  protected final void onPostExecute(Object result)
  {
    Drawable drawable = (Drawable)result;
    if (isCancelled()) {
      drawable = null;
    }
    if ((this.viewRef != null) && (drawable != null))
    {
      ImageView view = (ImageView)this.viewRef.get();
      if ((this == DrawableLoader.findTask(view, this.request.target)) && (view != null))
      {
        if (this.request.target == 0) {
          view.setImageDrawable(drawable);
        } else {
          view.setBackgroundDrawable(drawable);
        }
      }
    }
  }
}
