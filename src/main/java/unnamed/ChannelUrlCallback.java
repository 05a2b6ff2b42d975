/*
 * Receives ChannelLoadTask results for the player. A pending channel switch on a stopped player
 * restarts play. Every other case is passed to playCallback.
 */
package unnamed;

import android.util.Log;

final class ChannelUrlCallback implements ChannelUrlResultCallback {
	final GalmevelMediaPlayer mPlayer;

	ChannelUrlCallback(GalmevelMediaPlayer galmevelMediaPlayer) {
		super();
		mPlayer = galmevelMediaPlayer;
	}

	@Override
	public final void onUrlResult(int errorCode) {
		Log.i("GalmevelMediaPlayer", "GetChannelURLCallBack errorCode=" + errorCode);
		if (errorCode == GalmevelMediaPlayer.ERRORCODE_NORMAL){
			// A valid URL while something plays is reported as ERRORCODE_ISPLAYING.
			if(mPlayer.isPlaying()){
			    errorCode=GalmevelMediaPlayer.ERRORCODE_ISPLAYING;
			}else{
                // The flag is cleared before play, so a later stop broadcast does not reload
                // again.
                if (mPlayer.isSwitchChannel){
                    // changing channel after playing
                    mPlayer.isSwitchChannel = false;
                    mPlayer.play();
                    return;
                }
			}
		}
		if(mPlayer.playCallback!=null){
        	mPlayer.playCallback.onUrlResult(errorCode);
        }
	}
}
