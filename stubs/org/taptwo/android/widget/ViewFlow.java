/*
 * Stand-in for the outside android-viewflow library, which no registry here serves: a horizontal
 * pager over an Adapter, written from this app's calls. One child view a page; a horizontal swipe
 * moves to the next or previous page and reports the switch.
 */
package org.taptwo.android.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

import unnamed.ViewSwitchCallback;

public class ViewFlow extends ViewGroup {

    private Adapter adapter;
    private int selected;
    private ViewSwitchCallback switchListener;
    private TitleFlowIndicator indicator;
    private float downX;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fillPages();
        }

        @Override
        public void onInvalidated() {
            fillPages();
        }
    };

    public ViewFlow(Context context) {
        super(context);
    }

    public ViewFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnViewSwitchListener(ViewSwitchCallback listener) {
        switchListener = listener;
    }

    public void setFlowIndicator(TitleFlowIndicator flowIndicator) {
        indicator = flowIndicator;
        indicator.setViewFlow(this);
    }

    public void setAdapter(Adapter newAdapter, int initialPosition) {
        if (adapter != null) {
            adapter.unregisterDataSetObserver(observer);
        }
        adapter = newAdapter;
        adapter.registerDataSetObserver(observer);
        selected = initialPosition;
        fillPages();
    }

    public int getSelectedItemPosition() {
        return selected;
    }

    public View getSelectedView() {
        return selected < getChildCount() ? getChildAt(selected) : null;
    }

    /** Shows the page at position and tells the listener and the indicator. */
    public void setSelection(int position) {
        if (position < 0 || position >= getChildCount() || position == selected) {
            return;
        }
        selected = position;
        scrollTo(selected * getWidth(), 0);
        if (indicator != null) {
            indicator.invalidate();
        }
        if (switchListener != null) {
            switchListener.onViewSwitched(getSelectedView(), selected);
        }
    }

    private void fillPages() {
        removeAllViewsInLayout();
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            addViewInLayout(adapter.getView(i, null, this), i, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT), true);
        }
        selected = Math.max(0, Math.min(selected, count - 1));
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).layout(i * width, 0, (i + 1) * width, b - t);
        }
        scrollTo(selected * width, 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
        }
        return event.getAction() == MotionEvent.ACTION_MOVE && Math.abs(event.getX() - downX) > getWidth() / 8;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            float distance = event.getX() - downX;
            if (Math.abs(distance) > getWidth() / 4) {
                setSelection(distance < 0 ? selected + 1 : selected - 1);
            }
        }
        return true;
    }
}
