/*
 * On its broadcast, marks the activity as not in the foreground and, if a reload is pending,
 * deletes two cached image files, clears the flag and starts a new play info load for the current
 * channel.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import galmevel.MediaPlay.VideoActivity;

public final class HomeScreenReceiver extends BroadcastReceiver {
	final VideoActivity activity;
	
	public HomeScreenReceiver(VideoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		this.activity.foreground = false;
		
		if (VideoActivity.isReloadPending(this.activity)) {
			if (SdkEnvironment.getAdManager() != null) {
				SdkEnvironment.getAdManager().deleteFile("HomeScreenshot.jpg");
				SdkEnvironment.getAdManager().deleteFile("SignPic.png");
	    	}
	    	// The flag is cleared before the task starts, so a second broadcast does not start
	    	// another load.
	    	VideoActivity.setReloadPending(this.activity, false);
	    	
	    	new PlayInfoLoadTask(this.activity).execute(new Channel[] { VideoActivity.getChannel(this.activity) });
		}
	}
}
