/*
 * Handles network responses for image downloads. It decodes the body, caches the bitmap in memory,
 * applies the optional effect and posts a BitmapDisplayer to the view's handler, which shows the
 * bitmap only if the request is still current. When a cacheConfig is set, it trims the file cache,
 * writes the raw bytes under an escaped file name and maps the URL to that name in fileNames,
 * where ViewBitmapLoadTask looks it up.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;

final class ImageResponseListener implements NetworkCallback
{
  final ImageLoader imageStore;
  
  @Override
  public final void onResponse(HttpRequest requested, byte[] result, int responseCode)
  {
    ImageLoader store = this.imageStore;
    // A null or empty body, or bytes that BitmapFactory cannot decode, give a null bitmap, so
    // nothing is cached or written.
    Bitmap bitmap = result == null ? null : (result.length <= 0) ? null : BitmapFactory.decodeByteArray(result, 0, result.length);
    DisplayRequest request;
    if (requested.tag != null) {
      request = (DisplayRequest)requested.tag;
    } else {
      request = null;
    }
    if (request != null) {
      if (bitmap == null)
      {
        if (request.callback != null) {
          LoadCallback callback = request.callback;
          String url = requested.url;
        }
      }
      else
      {
        // The memory cache gets the unprocessed bitmap; the effect applies only to what this
        // request shows.
        store.cacheBitmap(bitmap, requested.url);
        if (request.applyEffect) {
          bitmap = ImageEffects.apply(bitmap, request.effectRadius);
        }
        if (request.callback != null) {
          LoadCallback callback = request.callback;
          String url = requested.url;
        }
        View view = null;
        if (request.viewRef != null) {
          view = (View)request.viewRef.get();
        }
        // A detached view has no handler, so nothing is posted.
        if ((view != null) && (view.getHandler() != null)) {
          view.getHandler().post(new BitmapDisplayer(store, request, bitmap));
        }
      }
    }
    if ((store.cacheConfig != null) && (bitmap != null))
    {
      // The file name is the whole URL escaped, so a/b.png gives a%2Fb.png and each URL has its
      // own file.
      String fileName = Uri.encode(requested.url);
      if (fileName != null)
      {
        FileCache fileCache = store.fileCache;
        boolean stored;
        // trim receives the body size, so room is made before the bytes are written.
        if ((fileCache.policy == null) || (FileCache.trim(result.length, fileCache.dir, fileCache.policy))) {
          stored = FileCache.writeFile(fileCache.dir + fileName, result);
        } else {
          stored = false;
        }
        if (stored) {
          store.fileNames.put(requested.url, fileName);
        }
      }
    }
  }
  
  ImageResponseListener(ImageLoader imageStore) {
    this.imageStore = imageStore;
  }
}
