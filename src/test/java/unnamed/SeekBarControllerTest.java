/*
 * Plays a fake ten-minute video through VideoEngine under Robolectric's ShadowMediaPlayer. Each
 * test then builds a MediaController in a given layout mode over a real SeekBar and TextView and
 * taps the bar with synthetic touch events. The tap helper turns the touch x into thousandths of
 * the track, and from that into a media position, so tests can wait for the player to get there.
 * Waits idle the main looper in 10 ms steps while playback runs on, and teardown stops playback
 * and waits for VideoEngine's static status to read 105.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The seek-bar controller over a playing VideoEngine (its PlayerControl): a tap on the bar seeks
 * the player there; taps during a running seek keep only the last; a live layout does not seek.
 */
@RunWith(RobolectricTestRunner.class)
public class SeekBarControllerTest {

    private static final String VIDEO = "http://live.tvstream.example/vod/harbour.mp4";
    /**
     * The duration in milliseconds registered for the fake media; tap positions are fractions of
     * it.
     */
    private static final int DURATION = 600000;

    private VideoEngine engine;
    private SeekBar bar;
    private TextView time;

    @Before
    public void play() throws Exception {
        // The shadow player reports DURATION for this source and prepares it with zero delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(VIDEO), new ShadowMediaPlayer.MediaInfo(DURATION, 0));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RelativeLayout layout = new RelativeLayout(activity);
        activity.setContentView(layout);
        engine = new VideoEngine(activity, layout);
        engine.playVideo(VIDEO, 4);
        SurfaceView view = engine.getSurfaceView();
        // Robolectric creates no real surface, so each SurfaceHolder callback is fired by hand to
        // let the engine attach the player and start.
        for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(view.getHolder());
        }
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return engine.isPlaying();
            }
        });
        bar = new SeekBar(activity);
        time = new TextView(activity);
        // A height of 40 and the y of 20 used by tap keep touches inside the bar; the idle that
        // follows runs layout, which gives the bar the width tap needs.
        layout.addView(bar, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 40));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void stop() throws Exception {
        engine.stopPlayback();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return VideoEngine.status == 105;
            }
        });
    }

    private MediaController controller(int layoutMode) {
        // The views are assigned straight to the controller's fields before setPlayer and
        // initSeekBar run.
        MediaController controller = new MediaController(layoutMode);
        controller.seekBar = bar;
        controller.currentTimeView = time;
        controller.setPlayer(engine);
        controller.initSeekBar();
        return controller;
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // 500 rounds of 10 ms looper time plus a 10 ms sleep allow about 5 to 10 s of real time
        // before failing.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    /** Taps the bar at fraction of its track; returns the position in the media that is. */
    private int tap(float fraction) {
        // track is the bar's width between its paddings. For example, a width of 1080 with 40 on
        // each side gives a track of 1000, and a fraction of 0.5 gives x = 40 + 500 = 540.
        int track = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight();
        int x = bar.getPaddingLeft() + Math.round(track * fraction);
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 20, 0));
        // Down and up at the same x, 50 ms apart, form a single tap.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, 20, 0));
        // With the example, (540 - 40) * 1000 / 1000 gives progress 500, and 600000 * 500 / 1000
        // gives position 300000 ms.
        int progress = Math.round((x - bar.getPaddingLeft()) * 1000f / track);
        return (int) ((long) DURATION * progress / 1000);
    }

    /** Waits for the player to be near position (playback goes on meanwhile). */
    private void waitForPosition(final int position) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                int at = engine.getCurrentPosition();
                // Up to 2 s past the target is accepted, because playback keeps advancing while
                // the loop idles.
                return at >= position && at < position + 2000;
            }
        });
    }

    @Test
    public void tapOnTheBarSeeksThePlayerThere() throws Exception {
        controller(4);
        // Playback has just started, so a later position near the target can only come from the
        // seek.
        assertTrue(engine.getCurrentPosition() < 2000);

        int target = tap(0.5f);

        // Half the bar lands near 300000 ms; the range allows for rounding of x and for the
        // paddings.
        assertTrue(target > 250000 && target < 350000);
        waitForPosition(target);
        // the bar and the time follow the player
        assertEquals(target * 1000L / DURATION, bar.getProgress(), 5);
        // About five minutes in, shown as minutes and seconds with an optional leading zero.
        assertTrue(time.getText().toString().matches("0?5:\\d\\d"));
    }

    @Test
    public void tapsDuringARunningSeekKeepOnlyTheLast() throws Exception {
        MediaController controller = controller(6);

        // No idling between the three taps, so the first seek is still running when the later ones
        // arrive.
        tap(0.2f);
        tap(0.4f);
        int last = tap(0.8f);

        assertTrue(controller.seeking);
        // Only the last tap's position is kept as pending; the middle tap's position was
        // overwritten.
        assertEquals(last, controller.pendingSeek);
        waitForPosition(last);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !controller.seeking;
            }
        });
        // -1 means no seek is queued once the last one has finished.
        assertEquals(-1, controller.pendingSeek);
    }

    @Test
    public void liveLayoutSnapsTheBarBackWithoutSeeking() throws Exception {
        MediaController controller = controller(5);

        tap(0.5f);
        // 200 ms of looper time gives any snap-back or seek a chance to happen before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

        // The bar is back at 0 and the player is still near the start, so the tap caused no seek.
        assertEquals(0, bar.getProgress());
        assertTrue(engine.getCurrentPosition() < 2000);
        assertTrue(!controller.seeking);
    }
}
