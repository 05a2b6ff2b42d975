package unnamed;

import android.graphics.Bitmap;

/**
 * Hears the bitmap an ImageRequest asked for, or null when it could not be had. It may be called
 * off the UI thread.
 */
public interface ImageLoadListener {
    void onBitmapLoaded(Bitmap bitmap);
}
