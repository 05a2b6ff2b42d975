/*
 * Base for list adapters. It holds the shared image loader, a selection map keyed by position, and
 * the category key that records which path filled the list. Subclasses keep the items themselves,
 * and CategoryLoadTask sets the key.
 */
package unnamed;

import android.content.Context;
import android.widget.BaseAdapter;

import galmevel.travel.GalmevelApplication;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The application context must be a GalmevelApplication, which supplies the shared image loader.
 */
public abstract class DataAdapter extends BaseAdapter {
	protected Context context;
	protected boolean selectionMode = false;
	/**
	 * ListController.refresh sets this flag before it redraws the view.
	 */
	protected boolean refreshNeeded = false;
	protected ImageLoader imageLoader;
	/** Dp列表的Key */
	private String categoryKey = "";
	/** 选中的数据列表 */
	protected HashMap selectedItems = new HashMap();

	public DataAdapter(Context context) {
		this.context = context;
		imageLoader = ((GalmevelApplication) this.context.getApplicationContext())
				.getImageLoader();
	}

	/** 切换指定位置的选中状态 */
	final void toggleSelection(int position) {
		// Adds the item at a position when that position is not yet selected and removes it
		// otherwise, then redraws. The int position boxes to an Integer, so put and remove use the
		// same key.
		if (selectedItems != null) {
			if (!selectedItems.containsKey(position)) {
				// The cast requires the selected items to be Channel objects.
				selectedItems.put(position, (Channel) getItem(position));
			} else {
				selectedItems.remove(Integer.valueOf(position));
			}
			notifyDataSetChanged();
		}
	}

	public abstract void setItems(ArrayList items);

	public abstract ArrayList getItems();

	@Override
	public abstract int getCount();

	@Override
	public abstract Object getItem(int position);

	public final String getCategoryKey() {
		return categoryKey;
	}

	public final void setCategoryKey(String categoryKey) {
		this.categoryKey = categoryKey;
	}
}
