package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * On the video engine's finish broadcast, clears the container and drops the player so play
 * builds a new one. A pending switch then reloads the channel URL.
 */
public final class VideoBroadcastReceiver extends BroadcastReceiver {
	final GalmevelMediaPlayer mPlayer;

	VideoBroadcastReceiver(GalmevelMediaPlayer galmevelMediaPlayer) {
		super();
		mPlayer = galmevelMediaPlayer;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		Log.i("GalmevelMediaPlayer", "Video callback finish");
	    if(mPlayer.container != null)
	    {
        	mPlayer.container.removeAllViews();
        }

        mPlayer.surfaceView = null;
        
        mPlayer.videoPlayer = null;
        mPlayer.isVideoStarted = false;
        if(mPlayer.isSwitchChannel){
            new ChannelLoadTask(mPlayer.context, null, mPlayer.channel, mPlayer.channelCallback).execute();
        }
	}
}
