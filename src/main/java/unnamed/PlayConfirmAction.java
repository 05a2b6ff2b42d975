package unnamed;

import android.app.Activity;

/**
 * Starts playback for the held activity and channel once the dialog is confirmed.
 */
final class PlayConfirmAction implements Callback {

	PlayConfirmAction(Activity a, Channel v)
	{
		activity = a;
		videoParams = v;
	}

	@Override
	public final void proceed()
	{
		SdkEnvironment.launchPlayback(activity, videoParams);
	}

	private final Activity activity;
	private final Channel videoParams;
}
