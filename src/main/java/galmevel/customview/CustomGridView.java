/*
 * A GridView that, like the list views here, measures its height unbounded so all rows are shown.
 * The first getHelper call sets a GridAdapter if none is set, attaches the click listener and
 * binds a ListController. It also reads the screen size and sets the spacing from it. The static
 * getters let code outside the class read the context and screen size.
 */
package galmevel.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.GridView;

import unnamed.GridAdapter;
import unnamed.GridItemClickListener;
import unnamed.ListController;
import unnamed.SdkEnvironment;

public class CustomGridView extends GridView {
	private ListController helper;
	private Context context;
	private int screenWidth, screenHeight;

	public static Context getHostContext(CustomGridView view) {
		return view.context;
	}

	/**
	 * Both screen getters return 0 until getHelper has run, since only getHelper fills these
	 * fields.
	 */
	public static int getScreenWidthOf(CustomGridView view) {
		return view.screenWidth;
	}

	public static int getScreenHeightOf(CustomGridView view) {
		return view.screenHeight;
	}

	public CustomGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	public CustomGridView(Context context) {
		super(context);
		this.context = context;
	}

	public CustomGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int expandSpec;
		// Height is passed as AT_MOST with a size near the MeasureSpec maximum, so the grid
		// measures every row instead of clipping to the parent.
		expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

	public final ListController getHelper() {
		if (helper == null) {
			if (getAdapter() == null)
				setAdapter(new GridAdapter(this, getContext()));
			setOnItemClickListener(itemClickListener);
			helper = new ListController();
			helper.bindAdapter(this);
			helper.session = SdkEnvironment.getUrlCache();
			
			DisplayMetrics dm = new DisplayMetrics();
			((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
			screenWidth = dm.widthPixels;
			screenHeight = dm.heightPixels;
			// Spacing scales with the screen: on 720×1280, horizontal spacing is 720/50 = 14 px
			// and vertical spacing is 1280/40 = 32 px.
			this.setHorizontalSpacing(screenWidth/50);
			this.setVerticalSpacing(screenHeight/40);
		}
		return helper;
	}

	private OnItemClickListener itemClickListener = new GridItemClickListener(
			this);
}
