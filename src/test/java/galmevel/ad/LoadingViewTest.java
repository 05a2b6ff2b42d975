/*
 * Checks how a LoadingView reports its ad against a local ad server. Before each test, the ad SDK
 * is shut down, started again and asked for ads, and the test polls until a starting ad is stored.
 * startOn builds a view for one channel with the nested Screen as both its ad listener and its
 * timeout callback, so each test reads what the view reported from Screen's fields. After each
 * test, the SDK is shut down and the test waits until a newly queued AsyncTask gets its turn.
 */
package galmevel.ad;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import adserver.AdServer;

import android.os.AsyncTask;
import android.os.Looper;

import galmevel.support.ad.AdView;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.AdDataOperator;
import unnamed.AdEventListener;
import unnamed.AdManager;
import unnamed.AdTimeoutCallback;
import unnamed.Channel;

/**
 * The loading ad of the video screens, with the stand-in's stored ads: channel 101 has a slow ad,
 * the others the ad for all videos.
 */
@RunWith(RobolectricTestRunner.class)
public class LoadingViewTest {

    /** Stands for the video screen that listens to the loading ad. */
    static final class Screen implements AdEventListener, AdTimeoutCallback {
        /**
         * Each field keeps the last view passed to its callback; null means the callback has not
         * fired.
         */
        AdView displayed, completed;
        LoadingView timedOut;

        public void onAdClick(AdView view) {
        }

        public void onAdDisplay(AdView view) {
            displayed = view;
        }

        public void onAdComplete(AdView view) {
            completed = view;
        }

        public void onTimeout(LoadingView view) {
            timedOut = view;
        }
    }

    /**
     * JUnit makes a new test instance for each test method, so every test starts with an empty
     * Screen.
     */
    private final Screen screen = new Screen();

    @BeforeClass
    public static void startServer() throws Exception {
        // The server is started once for the whole class and stopped after its last test.
        AdServer.start();
    }

    @AfterClass
    public static void stopServer() {
        AdServer.stop();
    }

    @Before
    public void storeAds() throws Exception {
        AdManager.shutdown(); // an activity of an earlier test may have left the SDK running
        AdManager.init(RuntimeEnvironment.getApplication(), "none");
        // requestAd works in the background; the loop polls up to 250 × 20 ms = 5 s for a starting
        // ad and goes on without failing if none arrives.
        AdManager.requestAd();
        for (int i = 0; i < 250 && AdDataOperator.getInstance().getStartingAd() == null; i++) {
            Thread.sleep(20);
        }
    }

    @After
    public void stopSdk() {
        AdManager.shutdown();
    }

    private LoadingView startOn(int channelId) {
        LoadingView view = new LoadingView(RuntimeEnvironment.getApplication());
        Channel channel = new Channel();
        channel.id = channelId;
        view.setChannel(channel);
        view.setOnAdListener(screen);
        view.setOnAdTimeOutListener(screen);
        // Loading starts only after both listeners are set, so a completion reported at once, as
        // in the no-ad test, still reaches screen.
        view.startLoading();
        return view;
    }

    @After
    public void waitForHeldImage() throws Exception {
        // AsyncTasks run one at a time: the next test's downloads wait for the image the stand-in
        // holds (AdServer.SLOW_SECONDS), so this waits for it too.
        final boolean[] ran = { false };
        // The task only sets a flag; ran is a one-element array so the anonymous class can write
        // to it.
        new AsyncTask<Void, Void, Void>() {
            protected Void doInBackground(Void... params) {
                ran[0] = true;
                return null;
            }
        }.execute();
        // Waits at most 500 × 20 ms = 10 s, then returns whether or not the task ran.
        for (int i = 0; i < 500 && !ran[0]; i++) {
            Thread.sleep(20);
        }
    }

    @Test
    public void theAdShowsForItsDurationThenCompletesAndIsReported() throws Exception {
        LoadingView view = startOn(7);
        // Idling delivers main-thread callbacks posted by the background load, and sleeping gives
        // the download threads time; the loop is capped at 5 s.
        for (int i = 0; i < 250 && screen.displayed == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertSame(view, screen.displayed);

        // idleFor moves the looper's clock on 5 s, so the ad's display time runs out without real
        // waiting.
        shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);

        assertSame(view, screen.completed);
        assertNull(screen.timedOut);
        boolean reported = false;
        for (int i = 0; i < 250 && !reported; i++) {
            Thread.sleep(20);
            for (String request : AdServer.requests()) {
                // The |= keeps a match found on any earlier pass; the report must go to the stat
                // path and end with adid=2001.
                reported |= request.startsWith("/ad/stat.php?") && request.endsWith("&adid=2001");
            }
        }
        assertTrue("exposure reported", reported);
    }

    @Test
    public void withNoAdForTheChannelItCompletesAtOnce() {
        // Clearing the stored ads leaves nothing to show for channel 7.
        AdDataOperator.getInstance().clearAll();

        LoadingView view = startOn(7);

        // The assertion comes straight after startOn with no looper step, so completion is
        // reported inside startLoading itself.
        assertSame(view, screen.completed);
        assertNull(screen.timedOut);
    }
}
