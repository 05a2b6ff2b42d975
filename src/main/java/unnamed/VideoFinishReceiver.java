/*
 * Clears the app-info enabled flag on every broadcast it receives, whatever the intent carries.
 * With no live environment, getAppInfo returns null and nothing is changed.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

final class VideoFinishReceiver extends BroadcastReceiver {

	VideoFinishReceiver(SdkEnvironment  env)
	{
		super();
 		environment = env;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		 Log.e(SdkEnvironment.TAG, "Video callback finish");
		if(SdkEnvironment.getAppInfo() != null)
			SdkEnvironment.getAppInfo().enabled = false;
	}

	private final SdkEnvironment  environment;
}
