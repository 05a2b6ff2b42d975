/*
 * Does play bookkeeping in the background: records the current channel's play time and, in play
 * mode 0, gets a play sign and posts message 1 or 17 to the activity's handler. Other play modes
 * only record the time.
 */
package unnamed;

import android.os.AsyncTask;

import galmevel.MediaPlay.VideoActivity;

public final class PlayStartTask extends AsyncTask {
	final VideoActivity activity;
	
	
	private PlayStartTask(VideoActivity activity) {
		this.activity = activity;
	}

	PlayStartTask(VideoActivity activity, byte dummy) {
		this(activity);
	}

	@Override
	protected final Object doInBackground(Object[] params)
	{
		// The time is in Unix seconds, milliseconds divided by 1000.
		KeyValueStore.getInstance().recordPlayTime(VideoActivity.getChannel(this.activity), System.currentTimeMillis() / 1000L);
		if (VideoActivity.getPlayMode(this.activity) == 0)
		{
			Channel channel = VideoActivity.getChannel(this.activity);
			SignInfo cachedSign = PlayUtils.getCachedSign(channel, DeviceUtils.getPlayType());
			// request a new sign when none is cached
			VideoActivity.setPlaySign(this.activity, cachedSign == null ? PlayUtils.requestSign(channel, DeviceUtils.getPlayType(), SdkEnvironment.getSession().sessionId, SdkEnvironment.getUrlCache()) : cachedSign);
			// With no sign, an empty one is stored and the price refreshed. A positive price posts
			// message 1 (the no-quota warning), and every other outcome posts 17.
			if (VideoActivity.getPlaySign(this.activity) == null)
			{
				VideoActivity.setPlaySign(this.activity, new SignInfo());

				if (PlayUtils.refreshPrice(VideoActivity.getChannel(this.activity), VideoActivity.getPlaySign(this.activity), SdkEnvironment.getAppInfo(), SdkEnvironment.getUrlCache()))
				{
					if (VideoActivity.getChannel(this.activity).price > 0)
					{
						VideoActivity.getHandler(this.activity).sendEmptyMessage(1);
					}
					else
					{
						VideoActivity.getHandler(this.activity).sendEmptyMessage(17);
					}
					return null;
				}
				else
				{
					VideoActivity.getHandler(this.activity).sendEmptyMessage(17);
				}
			}
			else {
				// A cached or freshly requested sign is saved for the channel before message 17 is
				// posted.
				KeyValueStore.getInstance().saveSign(VideoActivity.getPlaySign(this.activity), VideoActivity.getChannel(this.activity)); 
				VideoActivity.getHandler(this.activity).sendEmptyMessage(17); 
				return null;
			}
		}
		super.onPostExecute(null);
		return null;
	}
}
