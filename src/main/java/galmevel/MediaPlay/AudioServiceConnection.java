/*
 * Connects AudioActivity to its audio service: once bound, it wraps the binder as the service
 * interface, hands that to the activity and plays the channel's address; when the connection
 * drops, it sets the activity's player back to null.
 */
package galmevel.MediaPlay;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import unnamed.AudioServiceStub;

/**
 * AudioActivity's connection to AudioService: once bound it plays the screen's channel.
 * (unnamed.AudioServiceConnection is GalmevelMediaPlayer's own.)
 */
final class AudioServiceConnection implements ServiceConnection {
	final AudioActivity activity;

	AudioServiceConnection(AudioActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onServiceConnected(ComponentName name, IBinder service) {
		AudioActivity.setPlayer(activity, AudioServiceStub.asInterface(service));
		AudioActivity.playUrl(activity, AudioActivity.getChannel(activity).location.url);
	}

	@Override
	public final void onServiceDisconnected(ComponentName name) {
		AudioActivity.setPlayer(activity, null);
	}
}
