/*
 * A Gallery that sets up its ListController lazily on the first getHelper call. That first call
 * sets a GalleryAdapter if none is set, attaches the click listener and binds the helper to this
 * view. When flingOnlyOne is on, a fling moves by one item through a key event.
 */
package galmevel.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

import unnamed.GalleryAdapter;
import unnamed.GalleryItemClickListener;
import unnamed.ListController;
import unnamed.SdkEnvironment;

public class CustomGallery extends Gallery {
	private ListController helper;
	private Context context;
	private boolean flingOnlyOne=false;
	
	public CustomGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	public CustomGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public CustomGallery(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * Later calls return the same helper; the adapter is replaced only when none was set.
	 */
	public final ListController getHelper() {
		if (helper == null) {
			if (getAdapter() == null)
				setAdapter(new GalleryAdapter(this, context));
			setOnItemClickListener(itemClickListener);
			helper = new ListController();
			helper.bindAdapter(this);
			helper.session = SdkEnvironment.getUrlCache();
		}
		return helper;
	}

	private OnItemClickListener itemClickListener = new GalleryItemClickListener(
			this);

	public void setFlingOnlyOne(boolean flag) {
		flingOnlyOne = flag;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		if (flingOnlyOne) {
			// A positive distance means the finger moved right, which becomes DPAD_LEFT (previous
			// item); zero or leftward becomes DPAD_RIGHT. Returning true consumes the fling so the
			// base class does not scroll on its own.
			float distanceX = e2.getX() - e1.getX();
			int direction = distanceX > 0 ? KeyEvent.KEYCODE_DPAD_LEFT
					: KeyEvent.KEYCODE_DPAD_RIGHT;
			this.onKeyDown(direction, null);
			return true;
		} else {
			return super.onFling(e1, e2, velocityX, velocityY);
		}
	}
}
