/*
 * Runs when the ad browser hides: forwards a screen tap to the activity, then shows the player
 * controls only if neither the channel info view nor the image ad view is shown.
 */
package unnamed;

import galmevel.MediaPlay.VideoActivity;

final class AdHideCallback implements HideCallback {
	final AdEventHandler handler;
	
	AdHideCallback(AdEventHandler handler) {
		this.handler = handler;
	}

	@Override
	public final void onHide() {
		VideoActivity.handleScreenTap(this.handler.activity);
		if (!VideoActivity.getChannelInfoView(this.handler.activity).isShown())
			if (!VideoActivity.getAdImageView(this.handler.activity).isShown())
				VideoActivity.getPlayerController(this.handler.activity).showControls();
	}
}
