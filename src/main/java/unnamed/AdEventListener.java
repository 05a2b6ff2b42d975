package unnamed;

import galmevel.ad.AdView;

/**
 * Events of an ad view on the video screen: the ad was clicked, was shown, or could not be shown
 * (or has ended), after which playback goes on.
 */
public interface AdEventListener {
	void onAdClicked(AdView view);

	void onAdShown(AdView view);

	void onAdError(AdView view);
}
