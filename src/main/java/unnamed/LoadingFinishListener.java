package unnamed;

import galmevel.MediaPlay.GalmevelVideoView;

public final class LoadingFinishListener implements HideCallback {
	final GalmevelVideoView view;
	
	public LoadingFinishListener(GalmevelVideoView view) {
		this.view = view;
	}

	@Override
	public final void onLoadingFinished() {
		GalmevelVideoView.hideAdWebView(view);

		// Control views are added only when media has started and isPrepared is also true.
		// Otherwise only the ad web view is hidden.
		if (GalmevelVideoView.isMediaStarted(view)) {
			if (GalmevelVideoView.isMediaPrepared(view)) {
				GalmevelVideoView.addControlViews(view);
			}
		}
	}
}
