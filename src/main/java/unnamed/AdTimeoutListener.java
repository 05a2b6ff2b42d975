package unnamed;

import android.util.Log;
import android.view.View;

import galmevel.MediaPlay.GalmevelVideoView;
import galmevel.ad.LoadingView;

public final class AdTimeoutListener implements AdTimeoutCallback {
	
	final GalmevelVideoView view;
	
	public AdTimeoutListener(GalmevelVideoView view) {
		this.view = view;
	}

	@Override
	public final void onAdTimeout(LoadingView loadingView) {
		// Marked prepared first, so a later onPrepared takes the unmuted path.
		GalmevelVideoView.markMediaPrepared(view);
		Log.i("GalmevelVideoView", "onAdTimeOut. isCacheSuccess "
				+ GalmevelVideoView.isMediaStarted(view) + " hideLoading "
				+ GalmevelVideoView.isLoadingFinished(view));
		if (GalmevelVideoView.isMediaStarted(view)) {
			// The loading-finished flag keeps 200034 to one send per load, whether this call or
			// onPrepared comes second.
			if (!GalmevelVideoView.isLoadingFinished(view)) {
				GalmevelVideoView.getVideoHandler(view).sendEmptyMessage(200034);
			}
			GalmevelVideoView.setLoadingFinished(view, true);
		} else {
			loadingView.setVisibility(View.VISIBLE);
		}
	}
	
}
