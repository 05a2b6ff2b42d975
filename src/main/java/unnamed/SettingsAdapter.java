/*
 * Backs the fixed four-row settings list of the More screen. titleIds and iconIds give each row's
 * text and icon by index. Each row reuses the item_more layout with a pressed/selected highlight
 * and no divider under the last row.
 */
package unnamed;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.StateSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import galmevel.cnc.fragments.MoreFragment;
import galmevel.travel.R;

public final class SettingsAdapter extends BaseAdapter {

	private final MoreFragment moreFragment;

	/**
	 * The two arrays must stay the same length, since getCount reads only titleIds while getView
	 * indexes both.
	 */
	int[] titleIds = { R.string.aboutUs, R.string.checkUpdate, R.string.contactUs, R.string.clearCache };
	int[] iconIds = { R.drawable.img_more_about, R.drawable.img_more_update, R.drawable.img_more_contact, R.drawable.img_more_clear };

	private SettingsAdapter(MoreFragment moreFragment) {
		this.moreFragment = moreFragment;

	}

	public SettingsAdapter(MoreFragment moreFragment, byte unused) {
		this(moreFragment);
	}

	public final int getCount() {
		return titleIds.length;
	}

	/**
	 * No item object is exposed. getItemId gives the row's title string resource, so clicks can
	 * tell rows apart.
	 */
	public final Object getItem(int position) {
		return null;
	}

	public final long getItemId(int position) {
		return titleIds[position];
	}

	public final View getView(int position, View convertView, ViewGroup parent) {

		// Recycled rows are reused, and every part is set again below, so nothing from a previous
		// row carries over.
		View view = convertView != null ? convertView : (RelativeLayout) LayoutInflater.from(MoreFragment.getHostContext(moreFragment))
				.inflate(R.layout.item_more, null);

		View contentLayout = view.findViewById(R.id.row_content);
		TextView tv = (TextView) view.findViewById(R.id.textview_more_name);
		ImageView iv = (ImageView) view.findViewById(R.id.img_more_icon);
		View dividerView = view.findViewById(R.id.custom_divider);

		// The wildcard state is added last, so pressed and selected are matched before it.
		StateListDrawable bg = new StateListDrawable();
		ColorDrawable pressDrawable = new ColorDrawable(MoreFragment.getHostContext(moreFragment).getResources().getColor(R.color.press));
		bg.addState(new int[] { android.R.attr.state_pressed }, pressDrawable);
		bg.addState(new int[] { android.R.attr.state_selected }, pressDrawable);
		bg.addState(StateSet.WILD_CARD, new ColorDrawable(MoreFragment.getHostContext(moreFragment).getResources().getColor(R.color.content_background)));
		contentLayout.setBackgroundDrawable(bg);

		tv.setText(titleIds[position]);
		iv.setBackgroundResource(iconIds[position]);

		// Position 3 hides the divider; positions 0 to 2 show it.
		if (getCount() - 1 == position) {
			dividerView.setVisibility(View.GONE);
		} else {
			dividerView.setVisibility(View.VISIBLE);
		}
		return view;
	}
}
