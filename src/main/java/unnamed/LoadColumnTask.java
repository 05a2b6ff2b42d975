/*
 * Fetches the category list off the UI thread from the cached URL. Then, on the UI thread, it
 * hands the list to the fragment's pager adapter, redraws the indicator and pager, and loads the
 * selected channel.
 */
package unnamed;

import android.os.AsyncTask;

import galmevel.cnc.fragments.TVFragment;

import java.util.ArrayList;

public final class LoadColumnTask extends AsyncTask {
	private final TVFragment fragment;

	private LoadColumnTask(TVFragment fragment) {
		this.fragment = fragment;
	}

	public LoadColumnTask(TVFragment fragment, byte unused) {
		this(fragment);
	}

	protected final Object doInBackground(Object[] columnIds) {
		return ApiParser.fetchTemplates(SdkEnvironment.getUrlCache());
	}

	protected final void onPostExecute(Object result) {
		ArrayList categories = (ArrayList) result;
		// A null or empty result leaves the pager as it was.
		if (categories != null && categories.size() > 0) {
			TVFragment.getFlowAdapter(fragment).setItems(categories);
			TVFragment.getIndicator(fragment).postInvalidate();
			TVFragment.getViewFlow(fragment).postInvalidate();
			TVFragment.loadSelectedChannel(fragment);
		}
	}
}
