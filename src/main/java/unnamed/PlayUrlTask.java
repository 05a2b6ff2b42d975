package unnamed;

import android.os.AsyncTask;

import galmevel.MediaPlay.GalmevelVideoView;

public final class PlayUrlTask extends AsyncTask<AdItem, AdItem, Object> {
	
	final GalmevelVideoView view;
	
	private PlayUrlTask(GalmevelVideoView view) {
		super();
		this.view = view;
	}

	PlayUrlTask(GalmevelVideoView view, byte b) {
		this(view);
	}

	@Override
	protected final Object doInBackground(AdItem... params) {
		// Only the first item's click-tracking URL is sent, and a null or empty one does nothing.
		if (params != null && params[0].clickTrackUrl != null && params[0].clickTrackUrl.length() > 0) {
			GalmevelVideoView.getAdWebView(view).sendTrackUrl(params[0].clickTrackUrl);
		}
		return null;
	}
}
