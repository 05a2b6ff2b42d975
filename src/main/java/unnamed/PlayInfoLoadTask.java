package unnamed;

import android.os.AsyncTask;

import galmevel.MediaPlay.VideoActivity;

import java.util.HashMap;

public final class PlayInfoLoadTask extends AsyncTask {
	LocationInfo channel;
	Channel playInfo;
	final VideoActivity activity;
	
	 public PlayInfoLoadTask(VideoActivity activity) {
		this.activity = activity;
	}

	@Override
	protected final Object doInBackground(Object[] paramArrayOfObject) {
		Channel[] arrayOfPlayInfo = (Channel[])paramArrayOfObject;
		if (arrayOfPlayInfo != null) {
			this.playInfo = arrayOfPlayInfo[0];
			// A channel that already has a URL is copied into a new location of type 2.
			if ((this.playInfo.location.url != null) && (this.playInfo.location.url.length() != 0)) {
				this.channel = new LocationInfo();
				this.channel.url = this.playInfo.location.url;
				this.channel.urlLevel = this.playInfo.location.urlLevel;
				this.channel.playerType = 2;
				this.channel.title = this.playInfo.name;
			} else {
				// Otherwise the channel is resolved, and the response's protocol overrides the
				// channel's when present.
				ChannelResponse localCResponse = PlayUtils.resolveChannel(playInfo);
				playInfo.extraInfo = localCResponse.extraInfo;
				if (localCResponse.type != null) {
					// parseInt throws on a protocol string that is not a number.
					playInfo.type = Integer.parseInt(localCResponse.type);
				}
				int i = 0;
				
				i = localCResponse.locations.size();
				// The first location is the default, and the first one with priority 1 replaces
				// it. An empty list leaves the old location.
				if (i > 0) {
					this.playInfo.location = ((LocationInfo)localCResponse.locations.get(0));
					int m = 0;
					for (m = 0; m < i; m++)
					{
						if (((LocationInfo)localCResponse.locations.get(m)).urlLevel == 1)
						{
							this.playInfo.location = ((LocationInfo)localCResponse.locations.get(m));
							break;
						}
					}
				}
				this.channel = this.playInfo.location;
			}
		}
		return null;
	}

	@Override
	protected final void onPostExecute(Object paramObject)
	{
		Void localPlayInfo = (Void)paramObject;
		// Results are read and dispatched while holding the activity's lock.
		synchronized (VideoActivity.getLock(this.activity)) {
			// No location or URL shows an error dialog and logs error-2.
			if ((this.channel == null) || (this.channel.url == null)) {
				DeviceUtils.showTitledDialog(this.activity, ResourceLoader.getLocalizedText(88), ResourceLoader.getLocalizedText(49));
				
				HashMap localHashMap1 = new HashMap();
				localHashMap1.put("error_code", "error-2");
				Analytics.onEvent(this.activity, "Play_Error", localHashMap1);
			}
			else
			{
				int i = this.playInfo.type;
				// Protocols 0, 1, 4 and 10 post message 7. Protocol 2 plays directly and posts 4
				// only when playChannel returns 0. Other protocols do nothing.
				switch (i) {
				case 0:
				case 1:
				case 4:
				case 10:
					VideoActivity.getHandler(this.activity).sendEmptyMessage(7);
					break;
				case 2:
					int j = PlayUtils.playChannel(this.playInfo, this.channel, this.activity);
					if (j == 0) {
						VideoActivity.getHandler(this.activity).sendEmptyMessage(4);
					}
					break;
				default:
					break;
				}
				return;
			}
		}
		super.onPostExecute(localPlayInfo);
	}
}
