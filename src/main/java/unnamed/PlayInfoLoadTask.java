/*
 * Finds where to play a channel in the background, then acts on the result on the UI thread while
 * holding the activity's lock. A channel with a stored URL is wrapped in a new location; otherwise
 * the channel is resolved remotely and its location chosen from the reply.
 */
package unnamed;

import android.os.AsyncTask;

import galmevel.MediaPlay.VideoActivity;

import java.util.HashMap;

public final class PlayInfoLoadTask extends AsyncTask {
	/**
	 * Location chosen by doInBackground; null when no channel array was passed, and onPostExecute
	 * then shows the error dialog.
	 */
	LocationInfo location;
	Channel channel;
	final VideoActivity activity;
	
	 public PlayInfoLoadTask(VideoActivity activity) {
		this.activity = activity;
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		Channel[] channels = (Channel[])params;
		if (channels != null) {
			this.channel = channels[0];
			// A stored URL is copied into a fresh LocationInfo with player type 2 and the channel
			// name as title, leaving the channel's own location unchanged.
			if ((this.channel.location.url != null) && (this.channel.location.url.length() != 0)) {
				this.location = new LocationInfo();
				this.location.url = this.channel.location.url;
				this.location.urlLevel = this.channel.location.urlLevel;
				this.location.playerType = 2;
				this.location.title = this.channel.name;
			} else {
				ChannelResponse response = PlayUtils.resolveChannel(channel);
				channel.extraInfo = response.extraInfo;
				if (response.type != null) {
					channel.type = Integer.parseInt(response.type);
				}
				int i = 0;
				
				i = response.locations.size();
				// The first location is the default and the first one with urlLevel 1 replaces it;
				// levels 0, 2, 1, 1 pick the third. With none returned, the old location stays.
				if (i > 0) {
					this.channel.location = ((LocationInfo)response.locations.get(0));
					int m = 0;
					for (m = 0; m < i; m++)
					{
						if (((LocationInfo)response.locations.get(m)).urlLevel == 1)
						{
							this.channel.location = ((LocationInfo)response.locations.get(m));
							break;
						}
					}
				}
				this.location = this.channel.location;
			}
		}
		return null;
	}

	@Override
	protected final void onPostExecute(Object result)
	{
		synchronized (VideoActivity.getLock(this.activity)) {
			if ((this.location == null) || (this.location.url == null)) {
				DeviceUtils.showTitledDialog(this.activity, ResourceLoader.getLocalizedText(88), ResourceLoader.getLocalizedText(49));
				
				HashMap errorParams = new HashMap();
				errorParams.put("error_code", "error-2");
				Analytics.onEvent(this.activity, "Play_Error", errorParams);
			}
			else
			{
				int i = this.channel.type;
				// Types 0, 1, 4 and 10 post message 7; type 2 plays directly and posts 4 only when
				// playChannel returns 0; other types do nothing.
				switch (i) {
				case 0:
				case 1:
				case 4:
				case 10:
					VideoActivity.getHandler(this.activity).sendEmptyMessage(7);
					break;
				case 2:
					int j = PlayUtils.playChannel(this.channel, this.location, this.activity);
					if (j == 0) {
						VideoActivity.getHandler(this.activity).sendEmptyMessage(4);
					}
					break;
				default:
					break;
				}
				// The success path returns inside the lock, so super.onPostExecute runs only after
				// the error path.
				return;
			}
		}
		super.onPostExecute(result);
	}
}
