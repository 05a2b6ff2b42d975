/*
 * Runs when a channel's list data finishes loading. An empty result shows a placeholder in the
 * page's holder. A non-empty one is stored in the fragment's data cache under the adapter's
 * category key, replacing any earlier entry.
 */
package unnamed;

import android.view.View;

import galmevel.cnc.fragments.TVFragment;

import java.util.ArrayList;

public final class DataLoadCallback implements LoadListener {

	private final TVFragment fragment;
	private final ListHolder holder;

	public DataLoadCallback(TVFragment fragment, ListHolder holder) {
		this.fragment = fragment;
		this.holder = holder;
	}

	public final void onLoaded(DataAdapter dataAdapter) {
		if (dataAdapter.getCount() == 0) {
			holder.emptyText.setVisibility(View.VISIBLE);
			holder.emptyText.setText("Coming soon!");
		}
		ArrayList data = dataAdapter.getItems();
		if (data != null && data.size() > 0) {
			if (TVFragment.getDataCache(fragment).containsKey(dataAdapter.getCategoryKey())) {
				TVFragment.getDataCache(fragment).remove(dataAdapter.getCategoryKey());
			}
			TVFragment.getDataCache(fragment).put(dataAdapter.getCategoryKey(), data);
		}
	}
}
