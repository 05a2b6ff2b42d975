package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import galmevel.MediaPlay.AudioActivity;
import galmevel.MediaPlay.MediaController;

/**
 * AudioActivity's listener on the audio engine: prepared (1) ends the loading view, a let-go
 * stream (5) updates the controls, an error (2) or the end (4) closes the screen.
 */
public final class ActivityEngineReceiver extends BroadcastReceiver {
	final AudioActivity activity;

	public ActivityEngineReceiver(AudioActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		if (activity.isPlaybackFinishing())
			return;
		MediaController controller = AudioActivity.getController(activity);
		switch (intent.getIntExtra("action_type", 0)) {
		case 1:
			if (controller != null) {
				controller.overlayView.setVisibility(View.GONE);
				controller.refresh();
				controller.show();
			}
			break;
		case 5:
			if (controller != null)
				controller.refresh();
			break;
		case 2:
		case 4:
			activity.finishPlayback();
			break;
		}
	}
}
