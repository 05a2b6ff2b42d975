package unnamed;

import galmevel.ad.LoadingView;

/**
 * Told when the buffering ad's time is over, so the player may take the screen.
 */
public interface AdTimeoutCallback {
	void onAdTimeout(LoadingView view);
}
