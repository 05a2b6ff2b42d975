/*
 * Loads one ImageRequest's bitmap on a background thread. It checks the ImageStore's
 * soft-reference memory cache first and then its disk cache, in both cases only for URLs already
 * mapped to a file name. A hit is stored back through putBitmap, optionally given round corners,
 * passed to the request's callback and returned. A miss sends a NetworkRequest carrying the
 * ImageRequest in its tag to the store's network manager and returns null. onPostExecute passes
 * either result to ImageStore.deliverBitmap.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

public final class BitmapLoadTask extends AsyncTask {

    /**
     * 所属的ImageStore实例
     */
    final ImageStore imageStore;
    /**
     * 参数
     */
    private ImageRequest request = null;

    public BitmapLoadTask(ImageStore imageStore, ImageRequest request) {
        super();
        this.imageStore = imageStore;
        this.request = request;
        this.request.task = this;

    }

    @Override
    protected final Object doInBackground(Object[] params) {
        if(this.request.url != null) {
            ImageStore store = this.imageStore;
            String path = this.request.url;
            Bitmap bitmap;
            // Without a cache directory, both caches are skipped.
            if (store.config.directory == null) {
                bitmap = null;
            } else if (path != null && path.length() != 0) {
                String fileName = (String) store.images.get(path);
                if (fileName != null && fileName.length() > 0) {
                    if (store.bitmapCache.containsKey(path)) {
                        // The soft reference may already be cleared, which yields null and falls
                        // through to a network fetch.
                        bitmap = (Bitmap) ((java.lang.ref.SoftReference) store.bitmapCache.get(path)).get();
                    } else {
                        byte[] data = store.diskCache.readBytes(fileName);
                        if (data != null) {
                            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                        } else {
                            bitmap = null;
                        }
                    }
                } else {
                    bitmap = null;
                }
            } else {
                bitmap = null;
            }
            if (bitmap != null) {
                //结果写入ImageStore里的map
                this.imageStore.putBitmap(bitmap, this.request.url);
                if (this.request.roundCorner) {
                    bitmap = BitmapUtils.toRoundCorner(bitmap, 15.0f);
                }
                if (this.request.callback != null) {
                    this.request.callback.onBitmapLoaded(bitmap);
                }
                return bitmap;
            }

            path = this.request.url;
            ImageRequest imageRequest = this.request;
            if (store.networkManager == null) {
                if (imageRequest.callback != null) {
                    imageRequest.callback.onBitmapLoaded(null);
                }

                Log.w("ImageStore", "missing network manager.");
            } else if (path != null && path.length() > 0) {
                NetworkRequest networkRequest = new NetworkRequest(path, store.requestCallback);
                // The tag lets store.requestCallback match the finished download back to this
                // ImageRequest.
                networkRequest.tag = imageRequest;
                store.networkManager.enqueue(networkRequest);
            }
        }

        return null;
    }

    @Override
    protected final void onPostExecute(Object result) {
        Bitmap bitmap = (Bitmap) result;
        ImageStore.deliverBitmap(this.request, bitmap);
    }
}
