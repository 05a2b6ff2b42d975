/*
 * View tag of one page in the channel pager, holding the list and the empty-placeholder text that
 * TVGridAdapter builds.
 */
package unnamed;

import android.widget.TextView;

import galmevel.cnc.fragments.TVFragment;
import galmevel.customview.CustomListView;

public final class ListHolder {
	public TextView emptyText;
	public CustomListView listView;

	private final TVFragment fragment;

	private ListHolder(TVFragment fragment) {
		this.fragment = fragment;
	}

	ListHolder(TVFragment fragment, byte unused) {
		this(fragment);
	}
}
