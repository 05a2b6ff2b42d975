/*
 * Receives the loaded ad bitmap and passes the result to the view's UI handler. A null bitmap
 * sends message 3 and marks the ad skipped. Any other bitmap is wrapped as a drawable and sent as
 * message 4, where it is shown and timed.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Message;

import galmevel.support.ad.StartingAdView;

/**
 * AdItem callback.
 *
 */
public final class AdImageCallback implements ImageLoadListener {
    /**
     * AdItem view.
     */
    final StartingAdView adView;

    /**
     * ImageCallback for adview. 
     * @param view adView
     */
    public AdImageCallback(final StartingAdView view) {
        this.adView = view;
    }

    @Override
    public void onBitmapLoaded(final Bitmap bitmap) {
        if (bitmap == null) {
            StartingAdView.getUiHandler(this.adView).sendEmptyMessage(3);
            StartingAdView.markSkipped(adView);
        } else {
            // Building the drawable with the context's resources gives it that display's density.
            BitmapDrawable drawable = new BitmapDrawable(
                    StartingAdView.getAdContext(adView).getResources(), bitmap);
            Message msg = StartingAdView.getUiHandler(this.adView).obtainMessage(
                    4, drawable);
            StartingAdView.getUiHandler(this.adView).sendMessage(msg);
        }
    }
}
