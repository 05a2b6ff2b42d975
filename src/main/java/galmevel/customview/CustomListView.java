/*
 * A ListView whose ListController is created on demand by initialize. initialize sets a
 * VideoListAdapter if none is set, attaches the click listener and binds the helper. getAdapter
 * hides any header wrapper, and expandSpec chooses between the parent's height spec and an
 * unbounded one.
 */
package galmevel.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import unnamed.ListController;
import unnamed.ListViewItemClickListener;
import unnamed.SdkEnvironment;
import unnamed.VideoListAdapter;

public class CustomListView extends ListView {
	private ListController helper;
	private Context context;
	/**
	 * Starts at -1, so the parent's height spec is used until setExpandSpec(DISPLAY_ALL) is
	 * called.
	 */
	public int expandSpec = -1;
	private boolean editMode = false;
	public static final int TOPLOAD = 0;
	public static final int BOTTOMLOAD = 1;
	public static final int DISPLAY_ALL = 0;

	public CustomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public CustomListView(Context context) {
		super(context);
		this.context = context;
	}

	public void setEdit(boolean val){
		editMode = val;
	}
	
	public static boolean isEditMode(CustomListView view){
		return view.editMode;
	}
	
	public final ListController getHelper() {
		if (helper == null) {
			initialize(context);
		}
		return helper;
	}
	
	/**
	 * Unlike getHelper, this does not create the helper, so it returns null before initialize has
	 * run.
	 */
	public static ListController getHelperOf(CustomListView v) {
		return v.helper;
	}

	@Override
	public ListAdapter getAdapter() {
		ListAdapter adapter = super.getAdapter();
		// Adding header or footer views wraps the adapter, so this unwraps it and callers,
		// including the null check in initialize, see the adapter that was set.
		if (adapter != null && adapter instanceof HeaderViewListAdapter)
			return ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		return adapter;
	}

	/**
	 * 设置高度的测量方式，为 DISPLAY_ALL 时显示所有条目
	 */
	public void setExpandSpec(int spec) {
		expandSpec = spec;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int expandSpec;
		if (this.expandSpec == DISPLAY_ALL) {
			expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 1,
					MeasureSpec.AT_MOST);
		} else {
			expandSpec = heightMeasureSpec;
		}
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

	/**
	 * A second call builds and binds a new helper, replacing the earlier one; the adapter is kept
	 * if one is already set.
	 */
	public final void initialize(Context context) {
		setDividerHeight(0);
		// Disable the scrolling cache
		setScrollingCacheEnabled(false);

		if (getAdapter() == null)
			setAdapter(new VideoListAdapter(context));
		setOnItemClickListener(itemClickListener);
		helper = new ListController();
		helper.bindAdapter(this);
		helper.session = SdkEnvironment.getUrlCache();
	}

	private OnItemClickListener itemClickListener = new ListViewItemClickListener(
			this);
}
