/*
 * Click handler that hides the ad web view. Once isMediaStarted and isMediaPrepared are both true,
 * it makes the media control view visible, but only when an ad image view exists and is not shown.
 * With no ad view at all, the controls are left unchanged.
 */
package unnamed;

import android.view.View;

import galmevel.MediaPlay.GalmevelVideoView;

public final class ViewClickListener implements View.OnClickListener {
	final GalmevelVideoView view;
	
	public ViewClickListener(GalmevelVideoView view) {
		this.view = view;
	}

	@Override
	public final void onClick(View v) {
		GalmevelVideoView.hideAdWebView(view);

		if (GalmevelVideoView.isMediaStarted(view) && GalmevelVideoView.isMediaPrepared(view)) {
			if (GalmevelVideoView.getAdView(view) != null && !GalmevelVideoView.getAdView(view).isShown()) {
				if (GalmevelVideoView.getMediaCtrlView(view) != null)
					GalmevelVideoView.getMediaCtrlView(view)
							.setVisibility(View.VISIBLE);
			}
		}
	}
}
