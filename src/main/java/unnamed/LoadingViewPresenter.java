package unnamed;

import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import galmevel.MediaPlay.GalmevelVideoView;

public final class LoadingViewPresenter implements LoadingViewCallback {
	final GalmevelVideoView view;
	
	public LoadingViewPresenter(GalmevelVideoView view) {
		this.view = view;
	}

	@Override
	public final void showLoading() {
		// Does nothing when there is no loading view or it is already shown.
		if (GalmevelVideoView.getLoadingView(view) != null
				&& !GalmevelVideoView.getLoadingView(view).isShown()) {
			// A banner view, when set, takes the place of the spinner. It uses the banner params
			// if given, else it fills the parent. It is added only when it has no parent, since
			// addView rejects a child that already has one.
			if (SdkEnvironment.getBannerView() != null) {
				if (SdkEnvironment.getBannerView().getParent() == null) {
					RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.MATCH_PARENT,
							RelativeLayout.LayoutParams.MATCH_PARENT);

					if (SdkEnvironment.getBannerParams() != null) {
						view.addView(
								SdkEnvironment.getBannerView(),
								SdkEnvironment.getBannerParams());
					} else {
						view.addView(
								SdkEnvironment.getBannerView(),
								adParams);
					}
				}

				if (SdkEnvironment.getInterstitialAd() != null) {
					SdkEnvironment.getInterstitialAd();
				}
			} else {
				if (GalmevelVideoView.getLoadingBar(view) == null) {
					GalmevelVideoView.setLoadingBar(view, new ProgressBar(GalmevelVideoView.getViewContext(view)));
				}

				// The parent check keeps the same ProgressBar from being added twice, since
				// addView rejects a child that already has a parent.
				if (GalmevelVideoView.getLoadingBar(view).getParent() != view) {
					RelativeLayout.LayoutParams loadingParams = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
					// -1 is RelativeLayout.TRUE, which turns the centering rule on.
					loadingParams
							.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
					view.addView(GalmevelVideoView.getLoadingBar(view), loadingParams);
				}
			}
		}
	}
}
