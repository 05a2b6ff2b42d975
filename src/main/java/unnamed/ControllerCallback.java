package unnamed;

import android.widget.Toast;

import galmevel.MediaPlay.AudioActivity;

/**
 * Shows the message of a request the audio controls made, unless the screen is closing.
 */
public final class ControllerCallback implements ResultCallback {
	final AudioActivity activity;

	public ControllerCallback(AudioActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onResult(int api, int code, final String msg) {
		if (msg == null || activity.isPlaybackFinishing())
			return;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
