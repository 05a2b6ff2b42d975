package unnamed;

import galmevel.MediaPlay.VideoActivity;

final class AdHideCallback implements HideCallback {
	final AdEventHandler activity;
	
	AdHideCallback(AdEventHandler adeventhandler) {
		this.activity = adeventhandler;
	}

	@Override
	public final void onHide() {
		// Controls are shown again only when neither the channel info view nor the image ad is on
		// screen.
		VideoActivity.handleScreenTap(this.activity.activity);
		if (!VideoActivity.getChannelInfoView(this.activity.activity).isShown())
			if (!VideoActivity.getAdImageView(this.activity.activity).isShown())
				VideoActivity.getPlayerController(this.activity.activity).showControls();
	}
}
