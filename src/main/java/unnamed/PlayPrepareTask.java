/*
 * Prepares the activity's current channel for playback in the background and reports the outcome
 * on the UI thread. doInBackground works on a copy, follows a D channel to its target in the SDK's
 * channel map, resolves a URL by channel type when none is stored, and adds a request counter for
 * types 1 and 2. onPostExecute copies the result back only while the activity is running and the
 * channel at the current list index is null or has the same name. It then posts message 7 or shows
 * an error dialog whose button finishes the activity.
 */
package unnamed;

import android.app.AlertDialog;
import android.os.AsyncTask;

import galmevel.MediaPlay.VideoActivity;

import java.util.HashMap;

public final class PlayPrepareTask extends AsyncTask {
	final VideoActivity activity;
	

	private PlayPrepareTask(VideoActivity activity) {
		this.activity = activity;
	}

	public PlayPrepareTask(VideoActivity activity, byte dummy) {
		this(activity);
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		if (VideoActivity.getChannel(this.activity) != null) {
			// Work is done on a copy, so the activity's own channel changes only on the UI thread.
			Channel channel = new Channel();
			channel.copyFrom(VideoActivity.getChannel(this.activity));
			if (channel.isDChannel)
			{
				// The map is filled on first need; a target id missing from it ends the task with
				// null, and onPostExecute then does nothing.
				if (SdkEnvironment.getChannelMap().size() == 0) {
					SdkEnvironment.collectChannelInfos();
				}
				channel = SdkEnvironment.getChannelMap().get(channel.dChannelId);
				if (channel == null) { 
					return channel;
				}
				// The target keeps the name the user sees, so the name check in onPostExecute
				// still matches.
				channel.name = VideoActivity.getChannel(this.activity).name;
				// The target's stored URL is cleared and its priority set to -1, so a fresh
				// location is resolved below. A target without a location gets an empty one.
				if (channel.location == null)
				{
					channel.location = new LocationInfo();
				}
				channel.location.url = null;
				channel.location.urlLevel = -1;
			}
			if (channel.sourceType == 1) {
				SdkEnvironment.checkChannelUrls();
			}
			if ((channel.location.url == null) || (channel.location.url.length() == 0))
			{
				// Types 0, 1 and 4 resolve remotely and take the first location with urlLevel 1,
				// else the first one returned; with none returned the location keeps its URL,
				// which may be null.
				if ((channel.type == 1) || (channel.type == 0) || (channel.type == 4))
				{
					ChannelResponse response = PlayUtils.resolveChannel(channel);
					channel.extraInfo = response.extraInfo;
				
					int i = response.locations.size();
					if (i > 0)
					{
						channel.location = ((LocationInfo)response.locations.get(0));
					
						for (int j = 0; j < i; j++)
						{
							if (((LocationInfo)response.locations.get(j)).urlLevel == 1)
							{
								channel.location = ((LocationInfo)response.locations.get(j));
								break;
							}
						}
					}
					// A type 0 channel whose URL ends in m3u8 becomes type 4; the native player is
					// set up only when its libraries are ready and the CPU supports it, storing
					// library name index 1.
					if ((channel.type == 0) && (channel.location.url != null) && (channel.location.url.endsWith("m3u8")))
					{
						channel.type = 4;
						VideoActivity.onHlsStreamDetected(this.activity);
						if ((NativeLibLoader.areLibsReady()) && (CpuUtils.supportsNativePlayer()))
						{
							VideoActivity.setActivePlayer(this.activity, VideoActivity.getPreferredPlayer(this.activity));
							VideoActivity.initNativePlayer(this.activity);
							String[] libNames = CpuUtils.getLibFileNames();
							VideoActivity.setPlayerLibName(this.activity, libNames[1]);
						}
					}
				}
				else if (channel.type == 10)
				{
					NetworkManager urlCache = SdkEnvironment.getUrlCache();
					// Type 10 fetches URL lists only for a VIP session; other sessions get a
					// location from DeviceUtils by channel id.
					if ((SdkEnvironment.getSession() != null) && (SdkEnvironment.getSession().vip)) {
						ChannelResponse response;
						response = PlayUtils.fetchChannelUrls(channel, urlCache);
						channel.extraInfo = response.extraInfo;
						int j = response.locations.size();
						if (j > 0) 
						{
							channel.location = ((LocationInfo)response.locations.get(0));
							for (int k = 0; k < j; k++)
							{
								if (((LocationInfo)response.locations.get(k)).urlLevel == 1)
								{
									channel.location = ((LocationInfo)response.locations.get(k));
									break;
								}
							}
						}
					} else {
						channel.location = DeviceUtils.getLocation(channel.id, urlCache);
					}
				}
			}
			// A counter is taken for every channel but appended only for types 1 and 2: a URL
			// without a query gets ?count=N, and one with a query gets &count=N.
			String counter = "count=" + SdkEnvironment.nextRequestId();
			if ((channel.location.url != null) && ((channel.type == 1) || (channel.type == 2)))
			{
				if (channel.location.url.indexOf("?") == -1)
				{
					channel.location.url = (channel.location.url + "?" + counter);
				}
				else
				{
					channel.location.url = (channel.location.url + String.valueOf('&') + counter);
				}
			}
			return channel;
		}
		return null;
	}

	@Override
	protected final void onPostExecute(Object result)
	{
		Channel channel;  
		channel = (Channel)result;
		super.onPostExecute(channel);

	
		// If the user moved to another channel while the task ran, the list entry's name differs
		// and the result is dropped.
		if ((VideoActivity.isRunning(this.activity)) && (channel != null) && ((VideoActivity.getChannelList(this.activity).get(VideoActivity.getChannelIndex(this.activity)) == null) || (((Channel)VideoActivity.getChannelList(this.activity).get(VideoActivity.getChannelIndex(this.activity))).name.equals(channel.name))))
		{
			VideoActivity.getChannel(this.activity).copyFrom(channel);

			if (VideoActivity.getChannel(this.activity) == null)
			{
				String str = ResourceLoader.getLocalizedText(90);
				if (!UiUtils.isNetworkAvailable(this.activity.getApplicationContext()))
				{
					str = ResourceLoader.getLocalizedText(89);
				}
				if ((this.activity != null) && (!this.activity.isFinishing()))
				{
					AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
					builder.setTitle(ResourceLoader.getLocalizedText(88)).setMessage(str).setPositiveButton(ResourceLoader.getLocalizedText(13), new NoChannelExitListener(this));
					builder.setCancelable(false);

					AlertDialog dialog = builder.create();
					dialog.show();
				}
			}
			else
			{
				if ((VideoActivity.getChannelInfoView(this.activity) != null) && (VideoActivity.getChannelInfoView(this.activity).isShown()))
				{
					VideoActivity.getChannelInfoView(this.activity).setChannel(VideoActivity.getChannel(this.activity));
				}
				// With a URL, message 7 is posted; without one, a Play_Error event with error-2 is
				// logged and a non-cancelable dialog offers only an exit.
				if (VideoActivity.getChannel(this.activity).location.url != null)
				{
					VideoActivity.getHandler(this.activity).sendEmptyMessage(7);
				}
				else
				{
					HashMap errorParams = new HashMap();
					errorParams.put("error_code", "error-2");
					Analytics.onEvent(this.activity, "Play_Error", errorParams);
					if ((this.activity != null) && (!this.activity.isFinishing()))
					{
						AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
						builder.setTitle(ResourceLoader.getLocalizedText(88)).setMessage(ResourceLoader.getLocalizedText(49)).setPositiveButton(ResourceLoader.getLocalizedText(13), new MissingUrlExitListener(this));
						builder.setCancelable(false);

						AlertDialog dialog = builder.create();
						dialog.show();
					}
				}
			}
		}
	}
}
