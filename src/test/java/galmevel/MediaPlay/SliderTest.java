/*
 * Drives a Slider under Robolectric with made-up touch events and checks its scroll offset and
 * scroll state through a fling, a fling back, and a touch that interrupts a fling. show builds the
 * layout and records the clock. touch moves that clock on 10 ms per event, and swipe chains one
 * down, three moves and an up. frame steps the main looper one task at a time until the offset
 * changes, so a test can look at a fling part-way through.
 */
package galmevel.MediaPlay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.ScrollState;

/**
 * A Slider 400 px wide holding three 300 px views (its end is at 500): a fling moves it to the end
 * and stops there; a fling back returns it to rest; a touch stops a running fling.
 */
@RunWith(RobolectricTestRunner.class)
public class SliderTest {

    private Slider slider;
    /**
     * Event time in uptime milliseconds; each touch adds 10 ms before sending, so successive
     * events have strictly rising times from which the slider can derive a velocity.
     */
    private long time;

    @Before
    public void show() {
        // setup() takes the activity through create, start and resume, so the views below attach
        // to a live window.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        slider = new Slider(activity);
        for (int i = 0; i < 3; i++) {
            // Three 300 px children give 900 px of content.
            slider.addView(new View(activity), new LinearLayout.LayoutParams(300, 100));
        }
        FrameLayout root = new FrameLayout(activity);
        // With a 400 px viewport, the largest scroll offset is 900 - 400 = 500, the end the tests
        // expect.
        root.addView(slider, new FrameLayout.LayoutParams(400, 100));
        activity.setContentView(root);
        // Idling runs the layout pass, so the slider has measured sizes before any touch arrives.
        shadowOf(Looper.getMainLooper()).idle();
        time = SystemClock.uptimeMillis();
    }

    private void touch(int action, float x) {
        time += 10;
        // Down time and event time are the same; y 50 is the vertical middle of the 100 px tall
        // slider.
        slider.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, 50, 0));
    }

    /** A finger swipe of step px every 10 ms (negative: to the left). */
    private void swipe(float from, float step) {
        touch(MotionEvent.ACTION_DOWN, from);
        for (int i = 1; i <= 3; i++) {
            // With from 300 and step -20, the moves go to 280, 260 and 240, and the up lands at
            // 220.
            touch(MotionEvent.ACTION_MOVE, from + i * step);
        }
        touch(MotionEvent.ACTION_UP, from + 4 * step);
    }

    /** Runs the main looper's tasks (the window's and the fling's) until the slider moves once. */
    private void frame() {
        int from = slider.getScrollX();
        // The loop is capped at 10 tasks, so a slider that never moves ends the loop instead of
        // hanging; the caller's assertion then fails.
        for (int i = 0; i < 10 && slider.getScrollX() == from; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
    }

    @Test
    public void flingMovesTheSliderToItsEndAndStops() {
        swipe(300, -20);
        assertEquals(ScrollState.SCROLL_STATE_FLING, Slider.getScrollState(slider));
        int dragged = slider.getScrollX();
        // The 60 px is the distance covered by the three moves, 300 down to 240.
        assertEquals(60, dragged);

        frame();
        int moved = slider.getScrollX();
        // One frame moves the slider past the drag point but short of the end, so the fling runs
        // over several frames.
        assertTrue(moved > dragged && moved < 500);

        // Idling runs every pending task, including the rest of the fling.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(500, slider.getScrollX());
        assertEquals(ScrollState.SCROLL_STATE_IDLE, Slider.getScrollState(slider));
    }

    @Test
    public void flingBackReturnsItToRest() {
        slider.scrollTo(500, 0);

        // Rightward swipe: moves to 120, 140 and 160 and up at 180, so the offset falls toward 0.
        swipe(100, 20);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, slider.getScrollX());
        assertEquals(ScrollState.SCROLL_STATE_IDLE, Slider.getScrollState(slider));
    }

    @Test
    public void touchStopsARunningFling() {
        // A gentler swipe, 30 px over the moves, still starts a fling, and one frame of it runs
        // before the touch.
        swipe(300, -10);
        frame();
        int at = slider.getScrollX();

        touch(MotionEvent.ACTION_DOWN, 200);
        shadowOf(Looper.getMainLooper()).idle();

        // The offset stays where the touch caught it, and the state becomes touch-scroll rather
        // than idle.
        assertEquals(at, slider.getScrollX());
        assertEquals(ScrollState.SCROLL_STATE_TOUCH_SCROLL, Slider.getScrollState(slider));
    }
}
