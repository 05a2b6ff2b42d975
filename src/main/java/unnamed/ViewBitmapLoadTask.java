/*
 * AsyncTask behind one DisplayRequest. In the background it looks for the URL's bitmap in memory
 * or in the file cache; on a hit it caches the bitmap, applies the effect and returns it for
 * showBitmap on the UI thread. Otherwise it queues an HTTP request tagged with the request, which
 * ImageResponseListener shows later, and returns null.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

final class ViewBitmapLoadTask extends AsyncTask {
	final ImageLoader store;
	DisplayRequest request = null;

	@Override
	protected final Object doInBackground(Object[] params) {
		if (this.request.url == null) {
			return null;
		}

		ImageLoader store = this.store;
		String url = this.request.url;
		// look in the memory cache, then in the file cache
		Bitmap bitmap;
		// Without a cacheConfig both caches are skipped here, so every load goes to the network.
		if (store.cacheConfig == null) {
			bitmap = null;
		} else if ((url != null) && (url.length() != 0)) {
			String fileName = (String) store.fileNames.get(url);
			// A URL with no fileNames entry is treated as a miss without checking the memory cache
			// either.
			if ((fileName != null) && (fileName.length() > 0)) {
				if (store.memoryCache.containsKey(url)) {
					// A cleared reference yields null, and the load falls through to the network.
					bitmap = (Bitmap) ((BitmapReference) store.memoryCache.get(url)).get();
				} else {
					byte[] data = store.fileCache.readBytes(fileName);
					if (data != null)
						bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
					else
						bitmap = null;
				}
			} else {
				bitmap = null;
			}
		} else {
			bitmap = null;
		}

		if (bitmap != null) {
			this.store.cacheBitmap(bitmap, this.request.url);
			if (this.request.applyEffect)
				bitmap = ImageEffects.apply(bitmap, this.request.effectRadius);
			if (this.request.callback != null) {
				LoadCallback callback = this.request.callback;
				String loadedUrl = this.request.url;
			}
			return bitmap;
		}

		DisplayRequest request = this.request;
		if (store.networkManager == null) {
			if (request.callback != null) {
				LoadCallback callback = request.callback;
			}
			Log.w("ImageStore", "missing network manager.");
		} else if ((url != null) && (url.length() > 0)) {
			HttpRequest httpRequest = new HttpRequest(-1, url, store.downloadListener);
			httpRequest.tag = request;
			store.networkManager.addRequest(httpRequest);
		}

		return null;
	}

	@Override
	protected final void onPostExecute(Object result) {
		Bitmap bitmap = (Bitmap) result;
		// showBitmap ignores a null result, so the placeholder stays until the network response
		// arrives.
		ImageLoader.showBitmap(this.request, bitmap);
	}

	public ViewBitmapLoadTask(ImageLoader imageStore, DisplayRequest loadRequest) {
		this.store = imageStore;
		this.request = loadRequest;
		this.request.task = this;
	}
}
