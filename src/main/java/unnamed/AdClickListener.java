package unnamed;

import android.view.View;

import galmevel.support.ad.StartingAdView;

/**
 * Click listener of the starting ad view.
 *
 */
public final class AdClickListener implements View.OnClickListener {
    final StartingAdView adView;

    /**
     * The ActionListener which handle the click event.
     * @param view The display layout
     */
    public AdClickListener(final StartingAdView view) {
        this.adView = view;
    }

    @Override
    public final void onClick(final View v) {
        // A click is considered only once a listener and ad content are set and the ad is marked
        // ready.
        if (adView.listener != null && adView.adContent != null) {
             if (StartingAdView.isAdReady(adView)) {
                AdListener listener = adView.listener;
                String locationUrl = ((AdInfo) adView.adContent).locationUrl;
             }
        }
    }

}
