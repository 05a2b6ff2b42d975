/*
 * Service that owns the AudioEngine for as long as it lives. onCreate creates the engine and
 * registers a receiver for the "galmevel.Media.AudioEngine" action. onBind clears the engine's
 * stopped flag and returns the binder. onDestroy sets the flag, releases the engine and
 * unregisters the receiver. onStart records the referrer, or 0 without an intent.
 */
package galmevel.MediaPlay;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import unnamed.AudioEngine;
import unnamed.AudioServiceBinder;
import unnamed.AudioServiceStub;
import unnamed.ServiceEngineReceiver;

/**
 * Hosts the AudioEngine. It listens for the same "galmevel.Media.AudioEngine" action as
 * AudioActivity.
 */
public class AudioService extends Service {

	private AudioEngine engine;

	private AudioServiceStub binder = new AudioServiceBinder(this);

	private int referrer;

	private String url;

	@Override
	public void onCreate() {

		super.onCreate();
		engine = new AudioEngine(this);

        // Initialize and register intent filter
        IntentFilter filter = new IntentFilter("galmevel.Media.AudioEngine");
        registerReceiver(engineReceiver, filter);
	}

	@Override
	public void onDestroy() {
		if (engine != null) {
			engine.setStopped(true);
			engine.release();
		}

		unregisterReceiver(engineReceiver);

		super.onDestroy();
	}

	@Override
	public void onStart(Intent intent, int startId) {

		super.onStart(intent, startId);
		if (intent != null) {
			referrer = intent.getIntExtra("referrer", 0);
		} else {
			referrer = 0;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {

		// Each bind clears the flag that onDestroy sets.
		engine.setStopped(false);
		return binder;
	}

	BroadcastReceiver engineReceiver = new ServiceEngineReceiver(this);

	public static String setUrl(AudioService audioService, String url) {

		audioService.url = url;
		return url;
	}

	public static AudioEngine getEngine(AudioService audioService) {

		return audioService.engine;
	}
}
