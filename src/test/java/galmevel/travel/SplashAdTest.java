/*
 * Checks the splash ad that MainActivity shows at start, with AdServer running for the whole
 * class. The first test has the SDK fetch and store the ads, then shuts it down, opens the
 * activity, and follows the ad through image, countdown and dismissal to the exposure and
 * third-party requests the server records. The second opens the activity with nothing stored and
 * expects the splash gone and the main menu shown. The SDK is shut down around every test, and all
 * waiting goes through waitFor, which idles the main looper between short sleeps.
 */
package galmevel.travel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import adserver.AdServer;

import android.os.Looper;
import android.view.View;

import galmevel.support.ad.StartingAdView;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.AdDataOperator;
import unnamed.AdManager;

/**
 * The splash ad over MainActivity (StartingAdView with MainLoadingCallback), with the ad server
 * stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashAdTest {

    /**
     * Started once for the class, so both tests talk to the same server and its recorded requests.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        AdServer.start();
    }

    @AfterClass
    public static void stopServer() {
        AdServer.stop();
    }

    /**
     * Running both before and after each test guards against an SDK left by an earlier class and
     * leaves none behind for the next one.
     */
    @Before
    @After
    public void stopSdk() {
        // an activity of an earlier test may have left the SDK running
        AdManager.shutdown();
    }

    @Test
    public void storedAdShowsItsCountdownThenHidesAndIsReported() throws Exception {
        // an earlier run of the app stored the stand-in's ads (3 s splash)
        AdManager.init(RuntimeEnvironment.getApplication(), "none");
        // The fetch completes off the test thread, so the next line polls until a starting ad is
        // stored.
        AdManager.requestAd();
        waitFor(new Check() { public boolean ok() { return AdDataOperator.getInstance().getStartingAd() != null; } });
        // Shutting down here means the activity starts its own SDK and finds the ad already
        // stored.
        AdManager.shutdown();

        // setup() drives the activity through create, start and resume.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final StartingAdView ad = MainActivity.getAdView(activity);
        // The image arrives asynchronously, so the visibility checks wait until the ad view holds
        // a drawable.
        waitFor(new Check() { public boolean ok() { return StartingAdView.getAdImageView(ad).getDrawable() != null; } });
        assertEquals(View.VISIBLE, ad.getVisibility());
        assertEquals(View.VISIBLE, StartingAdView.getTimerLayout(ad).getVisibility());

        // At 2 s the 3 s countdown is still running; at 4 s in all it has passed and the view must
        // be GONE.
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, ad.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        assertEquals("dismissed after the countdown", View.GONE, ad.getVisibility());

        // The exposure report is sent after dismissal on another thread, so it is polled for.
        waitFor(new Check() { public boolean ok() { return exposure() != null; } });
        assertTrue(exposure(), exposure().contains("a=adexposure"));
        assertTrue(exposure(), exposure().contains("time="));
        assertTrue(exposure(), exposure().endsWith("&adid=1001"));
        // and to the third party, at the ad's THIRDSTA
        waitFor(new Check() { public boolean ok() { return AdServer.requests().contains("/ad/track?ev=show&adid=1001"); } });
    }

    @Test
    public void withNoStoredAdTheSplashHidesAtOnce() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final StartingAdView ad = MainActivity.getAdView(activity);

        waitFor(new Check() { public boolean ok() { return ad.getVisibility() == View.GONE; } });
        assertTrue(activity.findViewById(R.id.main_menu).isShown());
    }

    /**
     * Scans the server's recorded request paths in order and returns the first stat.php one, or
     * null while none has arrived.
     */
    private static String exposure() {
        for (String request : AdServer.requests()) {
            if (request.startsWith("/ad/stat.php?")) {
                return request;
            }
        }
        return null;
    }

    /**
     * A condition for waitFor to poll, written as anonymous classes in the tests.
     */
    interface Check {
        boolean ok();
    }

    /** Idles the main looper until check holds (the SDK works on its own threads); at most 5 s. */
    private static void waitFor(Check check) throws InterruptedException {
        // 250 rounds of a 20 ms sleep give roughly 5 s. The final assert evaluates the check once
        // more, so a condition that turns true during the last sleep still passes.
        for (int i = 0; i < 250 && !check.ok(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("in time", check.ok());
    }
}
