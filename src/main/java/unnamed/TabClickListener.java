/*
 * Maps a tap on a bottom-menu layout to a tab index and asks the fragment to select that tab.
 */
package unnamed;

import android.view.View;

import galmevel.cnc.fragments.TabFragment;
import galmevel.travel.R;

public final class TabClickListener implements View.OnClickListener {

	/**
	 * the fragment that holds this listener.
	 */
	final TabFragment fragment;

	/**
	 * the index of the selected tab.
	 */
	int selectedIndex;

	public TabClickListener(TabFragment tabHostFragment) {
		this.fragment = tabHostFragment;
		this.selectedIndex = 0;
	}

	public final void onClick(View view) {
		switch (view.getId()) {
		case R.id.layout_menu_home:
			this.selectedIndex = 0;
			break;
		case R.id.layout_menu_column:
			this.selectedIndex = 1;
			break;
		case R.id.layout_menu_live:
			// Index 2 is never produced here: live maps to 3 and setting maps to 4.
			this.selectedIndex = 3;
			break;
		case R.id.layout_menu_setting:
			this.selectedIndex = 4;
			break;
		}

		// An unmatched view id keeps the previous index, so that tab is selected again.
		this.fragment.selectTab(this.selectedIndex);
	}
}
