/*
 * On the player's start callback, calls removePendingViews on the video view. It keeps no state of
 * its own.
 */
package unnamed;

import galmevel.MediaPlay.GalmevelVideoView;

public final class StartPlaybackListener implements StartPlaybackCallback {
	
	final GalmevelVideoView view;
	
	public StartPlaybackListener(GalmevelVideoView view) {
		this.view = view;
	}

	@Override
	public final void onStart() {
		GalmevelVideoView.removePendingViews(view);
	}
}
