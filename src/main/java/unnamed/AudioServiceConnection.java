/*
 * Finishes the audio start that play begins by starting and binding the service. On connect it
 * wraps the binder as the player's audioService. It then either reports the stream already playing
 * as prepared, or sets the player's channel URL as the new source and records that channel in the
 * static backgroundChannel. On disconnect it clears audioService. Later playback events arrive
 * through AudioBroadcastReceiver, not here.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

/**
 * Finishes the first audio play started in play, which only starts and binds the service.
 */
public final class AudioServiceConnection implements ServiceConnection {
	final GalmevelMediaPlayer mPlayer;

	AudioServiceConnection(GalmevelMediaPlayer galmevelMediaPlayer) {
		super();
		mPlayer = galmevelMediaPlayer;
	}

	@Override
	public final void onServiceDisconnected(ComponentName name) {
		Log.i("GalmevelMediaPlayer", "unbind");
		// With audioService null, the next audio play starts and binds again.
		mPlayer.audioService = null;
	}

	@Override
	public final void onServiceConnected(ComponentName name, IBinder service) {
		// When this yields null, the check below skips all playback and nothing is recorded in
		// backgroundChannel.
		mPlayer.audioService = AudioServiceStub.asInterface(service);
		Log.i("GalmevelMediaPlayer", "onServiceConnected");
		try {
            if (mPlayer.audioService != null){
                // Logs null until some channel has been recorded as playing in the background.
                Log.i("GalmevelMediaPlayer", "onServiceConnected() BgPlayingAuidoChannel.url=" + (GalmevelMediaPlayer.backgroundChannel == null ? GalmevelMediaPlayer.backgroundChannel : GalmevelMediaPlayer.backgroundChannel.location.url));
                // If the service already plays this channel's stream, onPrepared is reported at
                // once and setSource is not called again.
                if (mPlayer.isPlayingCurrentChannel()){
                    Log.i("GalmevelMediaPlayer", "onServiceConnected() already playing.");
                    mPlayer.onPrepared();
                }else if (mPlayer.channel != null){
                    Log.i("GalmevelMediaPlayer", "mService.playAudio() url=" + mPlayer.channel.location.url);
                    // The service gets the full URL, query string included; only the copy recorded
                    // in backgroundChannel is cut at the '?'.
                    mPlayer.audioService.setSource(mPlayer.channel.location.url, mPlayer.mediaType);
                    // Same rule as play: store the URL without its query string so later
                    // isPlayingCurrentChannel checks compare the stream only. On RemoteException
                    // backgroundChannel is left as it was.
                    int index = mPlayer.channel.location.url.indexOf('?');
                    if (GalmevelMediaPlayer.backgroundChannel == null){
                        GalmevelMediaPlayer.backgroundChannel = new Channel();
                    }
                    GalmevelMediaPlayer.backgroundChannel.copyFrom(mPlayer.channel);
                    // viewMode -1 is set on the recorded copy only, never on the player's own
                    // channel.
                    GalmevelMediaPlayer.backgroundChannel.viewMode = -1;
                    // Example: url "a/b?t=9" gives index 3 and stores "a/b"; a later url
                    // "a/b?t=10" still contains "a/b", so isPlayingCurrentChannel matches it.
                    if (index < 0){
                    	GalmevelMediaPlayer.backgroundChannel.location.url = mPlayer.channel.location.url;
                    }else{
                    	GalmevelMediaPlayer.backgroundChannel.location.url = mPlayer.channel.location.url.substring(0, index);
                    }
                    Log.i("GalmevelMediaPlayer", "onServiceConnected() index=" + index + " BgPlayingAuidoChannel.url=" + (GalmevelMediaPlayer.backgroundChannel == null ?  GalmevelMediaPlayer.backgroundChannel : GalmevelMediaPlayer.backgroundChannel.location.url));
                }
            }
        }catch(RemoteException e){
            // ignored
        }
	}
}
