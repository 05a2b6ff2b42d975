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
		// Only the first item's URL is loaded, and a null or empty URL does nothing.
		if (params != null && params[0].url != null && params[0].url.length() > 0) {
			GalmevelVideoView.getAdWebView(view).loadUrl(params[0].url);
		}
		return null;
	}
}
