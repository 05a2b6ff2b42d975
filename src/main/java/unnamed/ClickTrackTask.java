/*
 * Sends an ad's click-tracking URL through the activity's ad browser on a background thread.
 */
package unnamed;

import android.os.AsyncTask;

import galmevel.MediaPlay.VideoActivity;

public final class ClickTrackTask extends AsyncTask {
	final VideoActivity activity;

	
	private ClickTrackTask(VideoActivity activity) {
		this.activity = activity;
	}

	ClickTrackTask(VideoActivity activity, byte dummy) {
		this(activity);
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		// Only the first item is read, and nothing is sent when its click track URL is null or
		// empty.
		AdItem[] adItems = (AdItem[])params;
        if ((adItems != null) && (adItems[0].clickTrackUrl != null) && (adItems[0].clickTrackUrl.length() > 0))
        {
        	VideoActivity.getAdBrowser(this.activity).sendTrackUrl(adItems[0].clickTrackUrl);
        }
		return null;
	}
}
