package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.webkit.URLUtil;

/**
 * Gets the image downloads of an ImageStore (the NetworkRequest's tag is the ImageRequest), on the
 * UI thread: a decoded image is written to the disk cache, entered in the index and kept in
 * memory; the request's callback then hears the bitmap, or null when none came.
 */
final class ImageDownloadListener implements RequestCallback {
    final ImageStore store;

    ImageDownloadListener(ImageStore store) {
        this.store = store;
    }

    @Override
    public final void onComplete(NetworkRequest request, byte[] value) {
        ImageRequest imageRequest = (ImageRequest) request.tag;
        Bitmap bitmap = null;
        if (value != null) {
            bitmap = BitmapFactory.decodeByteArray(value, 0, value.length);
        }
        if (bitmap != null) {
            String fileName = URLUtil.guessFileName(imageRequest.url, null, null);
            FileCache cache = store.diskCache;
            if (cache != null && store.images != null
                    && (cache.policy == null || FileCache.trim(value.length, cache.dir, cache.policy))
                    && FileCache.writeFile(cache.dir + fileName, value)) {
                store.images.put(imageRequest.url, fileName);
            }
            store.putBitmap(bitmap, imageRequest.url);
            if (imageRequest.roundCorner) {
                bitmap = BitmapUtils.toRoundCorner(bitmap, 15.0f);
            }
        }
        imageRequest.task = null;
        if (imageRequest.callback != null) {
            imageRequest.callback.onBitmapLoaded(bitmap);
        }
    }
}
