/*
 * On a page switch, clears the item list of the page being left, then makes the new page current
 * and loads its channel.
 */
package unnamed;

import android.view.View;

import galmevel.cnc.fragments.TVFragment;

import java.util.ArrayList;

public final class TVPageSelectListener implements ViewSwitchCallback {
	private final TVFragment fragment;

	public TVPageSelectListener(TVFragment fragment) {

		this.fragment = fragment;
	}

	public final void onViewSwitched(final View v, final int position) {
		if (TVFragment.getCurrentView(fragment) != null) {
			// The current view, its holder and its adapter may each be absent, so each is checked
			// before clearing.
			final ListHolder currHolder = (ListHolder) TVFragment.getCurrentView(fragment).getTag();
			if (currHolder != null) {
				DataAdapter currAdapter = (DataAdapter) currHolder.listView.getAdapter();
				if (currAdapter != null) {
					currAdapter.setItems((ArrayList) null);
				}
			}
		}
		TVFragment.setCurrentView(fragment, v);
		TVFragment.loadSelectedChannel(fragment);
	}
}
