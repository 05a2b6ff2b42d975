/*
 * Drives the starting ad on the UI thread by message code. Message 2 either skips and hides the ad
 * when there is no content or icon URL, or starts loading its image. Message 3, sent when the
 * image fails, reports onAdShown. Message 6 reports onAdShown only if the ad is not ready yet.
 * Message 4 shows the drawable and starts the countdown, unless the countdown already ended.
 * Message 5 ends the display, reports its duration, hides the view and notifies onAdDismissed.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import galmevel.support.ad.StartingAdView;

public final class AdViewHandler extends Handler {
    /**
     * The display layout.
     */
    final StartingAdView adView;

    /**
     * Output AdView Message.
     * @param parent The display layout.
     */
    public AdViewHandler(final StartingAdView parent) {
        this.adView = parent;
    }

    @Override
    public final void handleMessage(final Message msg) {
        switch (msg.what) {
        // Here only the listener is told; the image-failure path has already marked the ad
        // skipped.
        case 3:
            if (adView.listener != null) {
                adView.listener.onAdShown();
            }
            break;
        case 2:
            if (adView.adContent == null || ((AdInfo) adView.adContent).iconUrl == null) {
                StartingAdView.markSkipped(adView);
                if (adView.listener != null) {
                    adView.listener.onAdShown();
                }
                adView.setVisibility(View.GONE);
            } else {
                StartingAdView.loadAdImage(adView);
            }
            break;
        case 4:
            Drawable drawable = (Drawable) msg.obj;
            // If message 6 already set the countdown flag, the late image is dropped and the
            // worker gets message 7 after 2000 ms.
            if (StartingAdView.isCountdownDone(adView)) {
                StartingAdView.markSkipped(adView);
                StartingAdView.getWorkerHandler(adView).sendEmptyMessageDelayed(
                        7, 2000); 
            } else {
                StartingAdView.markAdReady(adView);
                StartingAdView.getAdImageView(adView).setImageDrawable(drawable);
                // The start time recorded here and the end time set in message 5 together give the
                // duration that reportDisplayDuration sends.
                adView.setStartTime(System.currentTimeMillis());
                AdInfo adInfo = (AdInfo) adView.adContent;
                StartingAdView.getTimerLayout(adView).setVisibility(View.VISIBLE);
                StartingAdView.getTimerText(adView).setText(String.valueOf(adInfo.duration));
                // One extra second is added: duration 5 starts a 6000 ms timer, so with
                // whole-second truncation the shown count starts at 5.
                new AdCountdownTimer(this, (adInfo.duration + 1) * 1000).start();
                if (adView.listener != null) {
                    AdListener listener = adView.listener;
                }
            }          
            break;
        case 5:
            StartingAdView.markSkipped(adView);
            StartingAdView.getAdImageView(adView).setImageDrawable(null);
            // The end time must be set before reportDisplayDuration reads it.
            adView.setEndTime(System.currentTimeMillis());
            adView.reportDisplayDuration();
            StartingAdView.getTimerIcon(adView).setImageDrawable(null);
            adView.setVisibility(View.GONE);
            // Message 7 makes the worker save the image list and quit its thread.
            StartingAdView.getWorkerHandler(adView).sendEmptyMessage(7);
            if (adView.listener != null) {
                adView.listener.onAdDismissed();
            }
            break;
        case 6:
            // Acts only while the image has not been shown. The countdown flag it sets makes a
            // later message 4 skip the ad.
            if (!StartingAdView.isAdReady(adView)) {
                StartingAdView.markCountdownDone(adView);
                if (adView.listener != null) {
                    adView.listener.onAdShown();
                }
            }
            break;
        default:
            break;
        }
    }
}
