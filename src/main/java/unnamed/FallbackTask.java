package unnamed;

import android.os.AsyncTask;

import galmevel.MediaPlay.AudioActivity;

/**
 * Runs when the audio screen was opened without a play URL: resolves the channel's play
 * locations and plays the first one; with none the screen closes.
 */
public final class FallbackTask extends AsyncTask<Void, Void, String> {
	final AudioActivity activity;

	public FallbackTask(AudioActivity activity, byte unused) {
		this.activity = activity;
	}

	@Override
	protected final String doInBackground(Void... params) {
		ChannelResponse response = PlayUtils.resolveChannel(AudioActivity.getChannel(activity));
		if (response.locations.size() > 0)
			return ((LocationInfo) response.locations.get(0)).url;
		return null;
	}

	@Override
	protected final void onPostExecute(String url) {
		if (activity.isPlaybackFinishing())
			return;
		if (url != null)
			AudioActivity.playUrl(activity, url);
		else
			activity.finishPlayback();
	}
}
