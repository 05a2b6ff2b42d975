/*
 * Runnable posted to a view's handler that passes a decoded bitmap and its DisplayRequest to
 * ImageLoader.showBitmap, which applies it only if the request is still current.
 */
package unnamed;

import android.graphics.Bitmap;

final class BitmapDisplayer implements Runnable {
	final ImageLoader store;
	final DisplayRequest request;
	final Bitmap bitmap;

	@Override
	public final void run() {
		ImageLoader.showBitmap(this.request, this.bitmap);
	}

	BitmapDisplayer(ImageLoader imageStore, DisplayRequest loadRequest, Bitmap loadedBitmap) {
		this.store = imageStore;
		this.request = loadRequest;
		this.bitmap = loadedBitmap;
	}
}
