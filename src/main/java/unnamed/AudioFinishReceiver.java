/*
 * Clears the app-info enabled flag when a broadcast carries action_type 5 and ignores every other
 * broadcast.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

final class AudioFinishReceiver extends BroadcastReceiver {

	AudioFinishReceiver(SdkEnvironment  env)
	{
		super();
		environment = env;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		// A missing extra reads as 0, so only intents that explicitly set action_type to 5 reach
		// the flag.
		if(intent.getIntExtra("action_type", 0) == 5){
		Log.e(SdkEnvironment.TAG, "Audio callback finish");
		SdkEnvironment.getAppInfo().enabled = false;
		}
	}
	
	/** The environment. */
	private final SdkEnvironment  environment;

}
