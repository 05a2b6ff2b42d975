/*
 * Sets the player controller's screen mode from the screenzoom extra: STATE_IDLE selects mode 3,
 * STATE_ACTIVE selects mode 2, and any other value leaves the mode unchanged.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import galmevel.MediaPlay.VideoActivity;

public final class ScreenZoomReceiver extends BroadcastReceiver {
	final VideoActivity activity;

	public ScreenZoomReceiver(VideoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		int state = intent.getIntExtra("screenzoom", 0);
		if (state == SdkEnvironment.STATE_IDLE) {
			VideoActivity.getPlayerController(this.activity).setScreenMode(3);
		} else if (state == SdkEnvironment.STATE_ACTIVE) {
			VideoActivity.getPlayerController(this.activity).setScreenMode(2);
		}
	}
}
