/*
 * Tests TypegifView's frame timing and GifDecoder's frame building with a two-frame GIF resource.
 * The view test samples one pixel of the view's background after each draw. It times when the
 * second frame appears and checks that a stop and restart brings the first frame back. Another
 * test sums the CPU time of the threads that appear when a view with no source is started. The
 * decoder tests read frames and delays directly and check that a stream which is not a GIF yields
 * no image.
 */
package galmevel.gif;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;

import java.io.ByteArrayInputStream;
import java.lang.management.ManagementFactory;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.GifDecoder;

/**
 * The GIF view shows a GIF's first frame, then the next once the first frame's delay is over; the
 * decoder draws a partial frame over the one before.
 * two_frames.gif: 8x8; frame 0 all red for 200 ms; frame 1 (300 ms) covers the right half,
 * interlaced, its odd rows green and even rows blue, its top-left pixel transparent.
 */
@RunWith(RobolectricTestRunner.class)
public class TypegifViewTest {

    /**
     * Opaque ARGB values, in the form Bitmap.getPixel returns.
     */
    private static final int RED = 0xFFFF0000, GREEN = 0xFF00FF00, BLUE = 0xFF0000FF;

    /** The colour the view shows at (5,3), as the window draws it now. */
    private static int shown(TypegifView view, Canvas canvas) {
        view.draw(canvas);
        // (5,3) lies in the right half that frame 1 covers, and row 3 is odd, so frame 1 shows
        // green there while frame 0 shows red.
        return ((BitmapDrawable) view.getBackground()).getBitmap().getPixel(5, 3);
    }

    @Test
    public void showsTheFirstFrameThenTheNextAfterItsDelayAndGoesOnAfterAStop() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TypegifView view = new TypegifView(activity);
        activity.setContentView(view);
        view.setSrc(getClass().getResourceAsStream("two_frames.gif"));
        // The first call gives the view the GIF data, the second its 8x8 size.
        view.setSrc(8, 8);
        Canvas canvas = new Canvas(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));

        // start is taken before setStart, so next measures time from the start request.
        long start = System.currentTimeMillis();
        view.setStart();
        try {
            Thread.sleep(50);
            // 50 ms is well inside frame 0's 200 ms delay, so red must still show.
            assertEquals(RED, shown(view, canvas));
            long next = 0;
            // Polls every 10 ms for up to 3 s; next stays 0 if green never appears.
            while (next == 0 && System.currentTimeMillis() - start < 3000) {
                Thread.sleep(10);
                if (shown(view, canvas) == GREEN) {
                    next = System.currentTimeMillis() - start;
                }
            }
            // Green must not come before frame 0's 200 ms delay; the upper bound of 1000 ms leaves
            // room for thread scheduling.
            assertTrue("frame 1 after " + next + " ms", next >= 200 && next < 1000);

            // paused past frame 1's delay, then started again: frame 0 comes back
            view.setStop();
            Thread.sleep(500);
            view.setStart();
            long end = System.currentTimeMillis() + 3000;
            while (shown(view, canvas) != RED && System.currentTimeMillis() < end) {
                Thread.sleep(10);
            }
            assertEquals(RED, shown(view, canvas));
        } finally {
            // The finally block stops the view's animation even when an assertion fails, so it
            // does not run on into later tests.
            view.setStop();
        }
    }

    @Test
    public void withoutASourceTheStartedViewWaitsInsteadOfSpinning() throws Exception {
        TypegifView view = new TypegifView(Robolectric.buildActivity(Activity.class).setup().get());
        // Threads that already exist are recorded, so only threads started by setStart are
        // counted.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        view.setStart();
        try {
            Thread.sleep(500);
            long cpu = 0;
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                if (!before.contains(thread)) {
                    // getThreadCpuTime returns nanoseconds.
                    cpu += ManagementFactory.getThreadMXBean().getThreadCpuTime(thread.getId());
                }
            }
            // 50,000,000 ns is 50 ms of CPU over the 500 ms wait; the message divides by 1,000,000
            // to print milliseconds.
            assertTrue(cpu / 1000000 + " ms of CPU", cpu < 50000000L);
        } finally {
            view.setStop();
        }
    }

    @Test
    public void partialFrameIsDrawnOverTheLastWithoutItsTransparentPixels() {
        GifDecoder decoder = new GifDecoder();
        decoder.read(getClass().getResourceAsStream("two_frames.gif"));

        // Right after read, the delay is frame 0's 200 ms.
        assertEquals(200, decoder.getDelay());
        // next moves on to frame 1 and returns the composed bitmap, with frame 1 laid over frame
        // 0.
        Bitmap second = decoder.next();

        assertEquals(300, decoder.getDelay());
        // (0,0) and (3,5) are in the left half, which frame 1 leaves, so frame 0's red remains.
        assertEquals(RED, second.getPixel(0, 0));
        assertEquals(RED, second.getPixel(3, 5));
        // (4,0) is frame 1's transparent top-left pixel, so red shows through it.
        assertEquals(RED, second.getPixel(4, 0));
        // Rows 0 and 2 are even, so blue; rows 1 and 7 are odd, so green. This checks that
        // interlaced rows land on their right rows.
        assertEquals(BLUE, second.getPixel(5, 0));
        assertEquals(GREEN, second.getPixel(4, 1));
        assertEquals(BLUE, second.getPixel(7, 2));
        assertEquals(GREEN, second.getPixel(6, 7));
        // after the last frame comes the first
        assertEquals(RED, decoder.next().getPixel(5, 0));
    }

    @Test
    public void streamThatIsNoGifHasNoFrames() {
        GifDecoder decoder = new GifDecoder();
        // HTML bytes rather than GIF data.
        decoder.read(new ByteArrayInputStream("<html>not found</html>".getBytes()));

        assertNull(decoder.getImage());
        assertNull(decoder.next());
        // With no frames, the delay reads 0.
        assertEquals(0, decoder.getDelay());
    }
}
