package unnamed;

import galmevel.support.ad.AdView;

/**
 * Hears an ad view of the video screens (set with AdView.setOnAdListener): a click on the ad, the
 * ad coming on screen, and the ad's end (its time is up, or it could not be shown), after which
 * playback goes on.
 */
public interface AdEventListener {
	void onAdClick(AdView view);

	void onAdDisplay(AdView view);

	void onAdComplete(AdView view);
}
