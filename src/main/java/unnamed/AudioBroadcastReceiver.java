package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Handles "galmevel.Media.AudioEngine" broadcasts. Types 2 (error) and 4 (completion) both pause the
 * service on a separate thread.
 */
public final class AudioBroadcastReceiver extends BroadcastReceiver {
	final GalmevelMediaPlayer mPlayer;

	AudioBroadcastReceiver(GalmevelMediaPlayer galmevelMediaPlayer) {
		super();
		mPlayer = galmevelMediaPlayer;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		// A missing extra gives 0, which matches no case and is ignored.
		int type = intent.getIntExtra("action_type", 0);
		Log.e("GalmevelMediaPlayer", "AudioBroadcastReceiver type=" + type);
		switch (type) {
		case 1:
		    Log.i("GalmevelMediaPlayer", "AudioEngine.MEDIA_ONPREPARE:");
		    mPlayer.onPrepared();
		    break;
		case 3:
		    int percent = intent.getIntExtra("percent", 0);
		    mPlayer.onBuffer(percent);
            break;
		case 2:
		    Log.i("GalmevelMediaPlayer", "AudioEngine.MEDIA_ONERROR:");
		    // stop media
		    new AudioStopThread(mPlayer).start();
		    break;
		case 4:
		    Log.i("GalmevelMediaPlayer", "AudioEngine.MEDIA_ONCOMPLETE:");
		    // stop media
		    new AudioStopThread(mPlayer).start();
		    break;
		case 5:
		    Log.i("GalmevelMediaPlayer", "AudioEngine.STREAM_RELEASED: mIsSwitchChannel=" + mPlayer.isSwitchChannel);
		    // A pending channel switch reloads the URL only after the old stream is released.
		    // ChannelUrlCallback then runs play.
		    if(mPlayer.isSwitchChannel){
                // changing channel after stop
                new ChannelLoadTask(mPlayer.context, null, mPlayer.channel, mPlayer.channelCallback).execute();
            }
		    break;
		}
	}
}
