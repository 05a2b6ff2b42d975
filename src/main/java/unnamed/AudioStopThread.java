/*
 * Pauses the player's audio service off the calling thread; the player's stopPlayback and
 * AudioBroadcastReceiver start it.
 */
package unnamed;

import android.os.RemoteException;

final class AudioStopThread extends Thread {
	final GalmevelMediaPlayer mPlayer;
 
	AudioStopThread(GalmevelMediaPlayer galmevelMediaPlayer) {
		super();
		mPlayer = galmevelMediaPlayer;
	}

	@Override
	public final void run() {
		super.run();
        // With no bound service there is nothing to pause, and the thread just ends.
        if (mPlayer.audioService != null){
            try {
                mPlayer.audioService.pause();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
	}
}
