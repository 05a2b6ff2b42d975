/*
 * Deferred playback: holds an activity and a channel, and starts playback through
 * SdkEnvironment.launchPlayback when the confirm dialog in play calls proceed.
 */
package unnamed;

import android.app.Activity;

final class PlayConfirmAction implements Callback {

	PlayConfirmAction(Activity activity, Channel channel)
	{
		this.activity = activity;
		this.channel = channel;
	}

	@Override
	public final void proceed()
	{
		SdkEnvironment.launchPlayback(activity, channel);
	}

	private final Activity activity;
	private final Channel channel;
}
