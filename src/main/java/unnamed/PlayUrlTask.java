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
		// The GET is made here, off the UI thread; the view's ad browser may not exist yet.
		if (params != null && params[0].clickTrackUrl != null && params[0].clickTrackUrl.length() > 0) {
			NetworkRequest request = new NetworkRequest();
			request.url = params[0].clickTrackUrl;
			AdNetworkManager.fetchString(request);
		}
		return null;
	}
}
