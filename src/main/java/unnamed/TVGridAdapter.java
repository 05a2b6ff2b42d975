/*
 * Pager adapter over the CategoryNode list, with page titles taken from each node's name. Each
 * page is a RelativeLayout holding a list and a hidden empty text, both kept in a ListHolder set
 * as its tag. setItems replaces the list and refreshes the pager. The page built for position 1 is
 * recorded as the fragment's current view.
 */
package unnamed;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import galmevel.cnc.fragments.TVFragment;
import galmevel.customview.CustomListView;

import java.util.ArrayList;

public final class TVGridAdapter extends BaseAdapter implements TitleProvider {
	private final TVFragment fragment;
	private ArrayList items;

	private TVGridAdapter(TVFragment fragment) {
		this.fragment = fragment;
	}

	public TVGridAdapter(TVFragment fragment, byte unused) {
		this(fragment);
	}

	public final void setItems(ArrayList items) {
		this.items = items;
		notifyDataSetChanged();
	}

	public final ArrayList getItems() {
		return items;
	}

	public final int getCount() {
		return items != null ? items.size() : 0;
	}

	public final Object getItem(int position) {
		// Returns null before setItems has been called.
		return items != null ? (CategoryNode) items.get(position) : null;
	}

	public final long getItemId(int position) {
		return position;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		View v = null;
		if (convertView != null) {
			v = convertView;
			// A recycled page keeps its holder and is returned unchanged.
			v.getTag();
		} else {
			ListHolder holder = new ListHolder(fragment, (byte) 0);
			holder.listView = new CustomListView(parent.getContext());
			holder.listView.setCacheColorHint(0);
			holder.listView.setSelector(android.R.color.transparent);
			v = new RelativeLayout(parent.getContext());
			// Both children fill the page with a 10-pixel margin, so the empty text overlays the
			// list.
			LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			params.setMargins(10, 10, 10, 10);
			((RelativeLayout) v).addView(holder.listView, params);
			holder.emptyText = new TextView(TVFragment.getMainActivity(fragment));
			holder.emptyText.setTextSize(18.0F);
			holder.emptyText.setGravity(Gravity.CENTER);
			((RelativeLayout) v).addView(holder.emptyText, params);
			// Hidden until DataLoadCallback sees an empty load.
			holder.emptyText.setVisibility(View.GONE);
			v.setTag(holder);
		}

		// Only position 1 sets the current view here; TVPageSelectListener sets it on later
		// switches.
		if (position == 1) {
			TVFragment.setCurrentView(fragment, v);
		}

		return v;
	}

	public final String getTitle(int position) {
		return ((CategoryNode) items.get(position)).name;
	}

}
