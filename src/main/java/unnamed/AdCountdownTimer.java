/*
 * Counts the ad's display time down in one-second steps, writing the remaining whole seconds into
 * the view's timer text on each tick and sending message 5 to the owning handler when the time
 * runs out.
 */
package unnamed;

import android.os.CountDownTimer;

import galmevel.support.ad.StartingAdView;

/**
 * 
 * Show countdown of duration.
 * 
 */
final class AdCountdownTimer extends CountDownTimer {
    final AdViewHandler handler;

    /**
     * @param handler handler
     * @param millisInFuture millis
     */
    AdCountdownTimer(final AdViewHandler handler, final long millisInFuture) {
        super(millisInFuture, 1000);
        this.handler = handler;
    }

    @Override
    public final void onTick(final long millisUntilFinished) {
        // Integer division truncates, so 3999 ms left shows "3".
        String sec = String.valueOf(millisUntilFinished / 1000);
        StartingAdView.getTimerText(handler.adView).setText(sec);
    }

    @Override
    public final void onFinish() {
        handler.sendEmptyMessage(5);
    }
}
