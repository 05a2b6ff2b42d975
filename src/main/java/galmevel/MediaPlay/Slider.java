package galmevel.MediaPlay;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.widget.LinearLayout;

import unnamed.FlingRunnable;
import unnamed.ScrollState;

/**
 * A row of views, wider than itself, that slides horizontally between its rest position (scrolled
 * to 0, the start of the row showing) and its end (the last view and the end padding showing).
 * A drag moves the row with the finger; on release FlingRunnable flings it with the finger's
 * speed: toward the end when the finger went left, back to rest when it went right (at most a
 * quarter of the width a frame). Where the fling ends, the row settles at the side it was flung to.
 * A touch stops a running fling.
 */
public class Slider extends LinearLayout {

    private int scrollState = ScrollState.SCROLL_STATE_IDLE;
    private VelocityTracker velocityTracker;
    private float lastX;

    public Slider(Context context) {
        super(context);
    }

    public static void setScrollState(Slider slider, int state) {
        slider.scrollState = state;
    }

    public static int getScrollState(Slider slider) {
        return slider.scrollState;
    }

    /** Where the row's content ends: the right edge of its last view. */
    public static int getContentWidth(Slider slider) {
        int count = slider.getChildCount();
        return count == 0 ? 0 : slider.getChildAt(count - 1).getRight();
    }

    public static int getEndPadding(Slider slider) {
        return slider.getPaddingRight();
    }

    public static int getRestScrollX(Slider slider) {
        return 0;
    }

    public static int getMaxFlingStep(Slider slider) {
        return slider.getWidth() / 4;
    }

    /** Settles the row at the end it was flung toward. */
    public static void onFlingEnd(Slider slider, boolean towardEnd) {
        int end = Math.max(getContentWidth(slider) - slider.getWidth() + getEndPadding(slider),
                getRestScrollX(slider));
        slider.scrollTo(towardEnd ? end : getRestScrollX(slider), 0);
    }

    /**
     * Told of each change of the scroll state (ScrollState): a touch, a fling, and back to idle.
     * A subclass overrides it to follow the slider.
     */
    public void notifyScrollStateChanged(int state) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            // the next frame of a running fling sees the state has left fling and stops
            setScrollState(this, ScrollState.SCROLL_STATE_TOUCH_SCROLL);
            notifyScrollStateChanged(ScrollState.SCROLL_STATE_TOUCH_SCROLL);
            lastX = event.getX();
            break;
        case MotionEvent.ACTION_MOVE:
            scrollBy((int) (lastX - event.getX()), 0);
            lastX = event.getX();
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            velocityTracker.computeCurrentVelocity(1000);
            int velocity = (int) velocityTracker.getXVelocity();
            velocityTracker.recycle();
            velocityTracker = null;
            new FlingRunnable(this).fling(velocity);
            break;
        }
        return true;
    }
}
