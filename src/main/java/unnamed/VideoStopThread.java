/*
 * Stops the player's video engine off the calling thread when the player's stopPlayback finds no
 * audio playing.
 */
package unnamed;

import android.util.Log;

// for video stop
final class VideoStopThread extends Thread {
	final GalmevelMediaPlayer mPlayer;
	
	VideoStopThread(GalmevelMediaPlayer galmevelMediaPlayer) {
		super();
		mPlayer = galmevelMediaPlayer;
	}

	@Override
	public final void run() {
		super.run();
		Log.e("GalmevelMediaPlayer", "StopVideoPlayerTask doInBackground()");
        // Reads the field once, so VideoBroadcastReceiver nulling it after the check cannot make
        // the call fail.
        VideoEngine videoPlayer = mPlayer.videoPlayer;
        if (videoPlayer != null){
            videoPlayer.stopPlayback();
        }
	}
}
