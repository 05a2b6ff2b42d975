package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import galmevel.MediaPlay.AudioService;

/**
 * AudioService's listener on its engine: once the stream fails (2) or ends (4) the service no
 * longer needs to run on its own; it stays only while someone is bound to it.
 */
public final class ServiceEngineReceiver extends BroadcastReceiver {
	final AudioService service;

	public ServiceEngineReceiver(AudioService service) {
		this.service = service;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		int type = intent.getIntExtra("action_type", 0);
		if (type == 2 || type == 4) {
			service.stopSelf();
		}
	}
}
