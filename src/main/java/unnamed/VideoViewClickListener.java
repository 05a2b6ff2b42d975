/*
 * Sends every click on the view it is attached to to the video view's handleBack, whatever the
 * clicked view.
 */
package unnamed;

import android.view.View;

import galmevel.MediaPlay.GalmevelVideoView;

public final class VideoViewClickListener implements View.OnClickListener {

	final GalmevelVideoView mVideoView;

	public VideoViewClickListener(GalmevelVideoView galmevelVideoView) {
		super();
		mVideoView = galmevelVideoView;
	}

	@Override
	public final void onClick(View v) {
		mVideoView.handleBack();
	}
}
