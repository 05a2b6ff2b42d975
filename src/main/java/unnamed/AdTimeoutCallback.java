package unnamed;

import galmevel.ad.LoadingView;

/**
 * Hears that the loading ad of a LoadingView did not come on screen in time.
 */
public interface AdTimeoutCallback {
	void onTimeout(LoadingView view);
}
