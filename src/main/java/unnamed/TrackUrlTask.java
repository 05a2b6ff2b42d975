package unnamed;

import android.os.AsyncTask;

/**
 * Asks a tracking address (GET) off the UI thread; the answer is not read.
 */
final class TrackUrlTask extends AsyncTask<String, Integer, Object> {

	@Override
	protected final Object doInBackground(String... params) {
		if (params[0] != null && params[0].length() > 0) {
			NetworkRequest request = new NetworkRequest();
			request.url = params[0];
			AdNetworkManager.fetchString(request);
		}
		return null;
	}
}
