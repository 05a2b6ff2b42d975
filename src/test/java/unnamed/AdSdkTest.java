/*
 * Starts MainActivity under Robolectric against the local AdServer and checks that the ad SDK
 * fetches the ads with a getallads request and stores the splash ad and a loading ad. The class
 * hooks keep the server up for the whole class. The per-test hook shuts the SDK down around every
 * test. The fetch completes asynchronously, so the test polls the main looper until a splash ad
 * appears.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import adserver.AdServer;

import android.os.Looper;

import galmevel.travel.MainActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The ad SDK started with the app: it fetches the ad server stand-in's ads and stores them.
 */
@RunWith(RobolectricTestRunner.class)
public class AdSdkTest {

    @BeforeClass
    public static void startServer() throws Exception {
        AdServer.start();
    }

    @AfterClass
    public static void stopServer() {
        AdServer.stop();
    }

    /**
     * Carrying both Before and After, this hook runs on each side of every test, so each test
     * starts and ends with the SDK shut down.
     */
    @Before
    @After
    public void stopSdk() {
        // an activity of an earlier test may have left the SDK running
        AdManager.shutdown();
    }

    @Test
    public void appStartFetchesAndStoresTheServersAds() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();

        AdInfo splash = null;
        // Polls at most 200 times with a 20 ms sleep each, about 4 s plus idle time, and stops as
        // soon as a splash ad is stored.
        for (int i = 0; i < 200 && splash == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            splash = AdDataOperator.getInstance().getStartingAd();
        }
        assertNotNull("the splash ad is stored", splash);
        assertEquals("http://ads.example/ad/img/splash.png", splash.iconUrl);
        assertEquals(3, splash.duration);
        assertEquals("http://ads.example/ad/stat.php", splash.statisticsUrl);
        // 86000 * 1000L is just under one day in milliseconds, so the stored end time must lie
        // nearly a day ahead.
        assertTrue(splash.endTime > System.currentTimeMillis() + 86000 * 1000L);
        assertEquals("http://ads.example/ad/img/loading_all.png",
                AdDataOperator.getInstance().getLoadingAd(7).iconUrl);
        // Only the first request the server recorded is checked; it must be the API path carrying
        // a=getallads.
        assertTrue(AdServer.requests().get(0).startsWith("/ad/Adv/api.php?"));
        assertTrue(AdServer.requests().get(0).contains("a=getallads"));
    }
}
