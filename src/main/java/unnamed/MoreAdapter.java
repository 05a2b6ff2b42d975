/*
 * Backs the account list of the More screen. MoreFragment.isLoaded picks one of two title/icon
 * array pairs, and that same flag drives the count, the ids and the views. If the flag changes,
 * the list must be refreshed, or getCount and the shown rows disagree. Each row is the item_more
 * layout with a pressed/selected highlight and a divider hidden on the last row.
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

//布尔值false为未登陆状态 true为登陆状态
public final class MoreAdapter extends BaseAdapter {

	private final MoreFragment moreFragment;

	/**
	 * Entries at the same index in titleIds and iconIds form one row, so the two arrays must keep
	 * the same length.
	 */
	int[] titleIds = { R.string.myAccount, R.string.playRecord, R.string.myReservation };
	int[] iconIds = { R.drawable.img_more_account, R.drawable.img_more_record, R.drawable.img_more_reservation };

	/**
	 * Used when isLoaded is true. The arrays are index-aligned like the pair above and give four
	 * rows instead of three.
	 */
	int[] titleIdsLogged = { R.string.mail, R.string.changePassword, R.string.playRecord, R.string.myReservation };
	int[] iconIdsLogged = { R.drawable.img_more_account, R.drawable.img_more_password, R.drawable.img_more_record, R.drawable.img_more_reservation };

	private MoreAdapter(MoreFragment moreFragment) {
		this.moreFragment = moreFragment;

	}

	public MoreAdapter(MoreFragment moreFragment, byte unused) {
		this(moreFragment);
	}

	public final int getCount() {
		return MoreFragment.isLoaded(moreFragment) ? titleIdsLogged.length : titleIds.length;
	}

	/**
	 * Rows have no item object. getItemId returns the row's title string resource instead, which
	 * can tell rows apart.
	 */
	public final Object getItem(int position) {
		return null;
	}

	public final long getItemId(int position) {
		return MoreFragment.isLoaded(moreFragment) ? titleIdsLogged[position] : titleIds[position];
	}

	public final View getView(int position, View convertView, ViewGroup parent) {

		// A recycled row is reused as it is, and every part of it is set again below.
		View view = convertView != null ? convertView : (RelativeLayout) LayoutInflater.from(MoreFragment.getHostContext(moreFragment))
				.inflate(R.layout.item_more, null);

		View contentLayout = view.findViewById(R.id.row_content);
		TextView tv = (TextView) view.findViewById(R.id.textview_more_name);
		ImageView iv = (ImageView) view.findViewById(R.id.img_more_icon);
		View dividerView = view.findViewById(R.id.custom_divider);

		// Pressed and selected share the press colour. The wildcard state is added last, so it
		// applies only when neither matches, because StateListDrawable picks the first matching
		// state.
		StateListDrawable bg = new StateListDrawable();
		ColorDrawable pressDrawable = new ColorDrawable(MoreFragment.getHostContext(moreFragment).getResources().getColor(R.color.press));
		bg.addState(new int[] { android.R.attr.state_pressed }, pressDrawable);
		bg.addState(new int[] { android.R.attr.state_selected }, pressDrawable);
		bg.addState(StateSet.WILD_CARD, new ColorDrawable(MoreFragment.getHostContext(moreFragment).getResources().getColor(R.color.content_background)));
		contentLayout.setBackgroundDrawable(bg);

		if (MoreFragment.isLoaded(moreFragment)) {
			tv.setText(titleIdsLogged[position]);
			iv.setBackgroundResource(iconIdsLogged[position]);
		} else {
			tv.setText(titleIds[position]);
			iv.setBackgroundResource(iconIds[position]);
		}
		// With three rows, position 2 has no divider; with four, position 3 has none.
		if (getCount() - 1 == position) {
			dividerView.setVisibility(View.GONE);
		} else {
			dividerView.setVisibility(View.VISIBLE);
		}
		return view;

	}

}
