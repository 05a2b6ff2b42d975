package galmevel.ad;

import android.content.Context;

import unnamed.AdTimeoutCallback;

/**
 * The buffering ad shown while a channel loads. Its ads come from the ad SDK's store; while it
 * holds none there is nothing to wait for, so startLoading tells the timeout listener at once and
 * playback may take the screen as soon as it is ready.
 */
public class LoadingView extends AdView {

	private AdTimeoutCallback timeoutListener;

	public LoadingView(Context context) {
		super(context);
	}

	public void setOnAdTimeOutListener(AdTimeoutCallback listener) {
		timeoutListener = listener;
	}

	public void startLoading() {
		if (adInfo == null && timeoutListener != null) {
			timeoutListener.onAdTimeout(this);
		}
	}
}
