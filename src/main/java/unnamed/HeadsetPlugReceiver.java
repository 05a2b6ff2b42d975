/*
 * Reacts to headset plug broadcasts by restoring the activity's saved volume on the music stream
 * and in the player controller.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import galmevel.MediaPlay.VideoActivity;

public final class HeadsetPlugReceiver extends BroadcastReceiver {
	  final VideoActivity activity;

	  public HeadsetPlugReceiver(VideoActivity activity) {
	    this.activity = activity;
	  }

	  @Override
	  public final void onReceive(Context context, Intent intent) {
	    // This check runs for every intent received, before the action test: an action_type extra
	    // of 5 disables the shared app info when it exists.
	    if ((intent.getIntExtra("action_type", 0) == 5) && (SdkEnvironment.getAppInfo() != null)) {
	      SdkEnvironment.getAppInfo().enabled = false;
	    }
	    if (intent.getAction().equals("android.intent.action.HEADSET_PLUG")) {
	      AudioManager audioManager = (AudioManager)this.activity.getSystemService("audio");
	      // Stream 3 is the music stream and flag 8 is FLAG_REMOVE_SOUND_AND_VIBRATE, so the
	      // volume is set with no sound or vibration; the controller is updated only when present.
	      audioManager.setStreamVolume(3, VideoActivity.getVolume(this.activity), 8);
	      if (VideoActivity.getPlayerController(this.activity) != null)
	        VideoActivity.getPlayerController(this.activity).setVolume(VideoActivity.getVolume(this.activity));
	    }
	  }
	}
