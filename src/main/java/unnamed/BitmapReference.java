/*
 * Soft reference to a cached bitmap that is registered with a queue and keeps its memory-cache
 * key, so ImageLoader can drop the table entry once the bitmap is collected.
 */
package unnamed;

import android.graphics.Bitmap;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;

final class BitmapReference extends SoftReference {
	String key = "";
	final ImageLoader store;

	public BitmapReference(ImageLoader imageStore, Bitmap bitmap, ReferenceQueue refQueue, String refKey) {
		super(bitmap, refQueue);
		this.store = imageStore;

		this.key = refKey;
	}
}
