/*
 * Tests the SDK's ad fetch and the ads it stores, against AdServer. Each test sets the server's
 * reply back to the replies file and starts a fresh SDK, and the SDK is shut down afterwards. Most
 * tests run AdRequestTask directly on the test thread and read the results through AdDataOperator.
 * Others count getallads fetches in the server's request log, or drive the image download queue
 * across a shutdown.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import adserver.AdServer;

import android.os.Looper;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The rules of the ad fetch and of the stored ads, with the ad server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AdRulesTest {

    /**
     * The replies file, read once for the class; startSdk serves it again before each test, so a
     * test that changes the reply does not affect the next one.
     */
    private static String ads;

    @BeforeClass
    public static void startServer() throws Exception {
        ads = new String(Files.readAllBytes(Paths.get(AdServer.REPLIES)), "UTF-8");
        AdServer.start();
    }

    @AfterClass
    public static void stopServer() {
        AdServer.stop();
    }

    @Before
    public void startSdk() {
        // The reply is reset before the SDK restarts, so even the first fetch gets the unaltered
        // ads.
        AdServer.answer(ads);
        AdManager.shutdown(); // an activity of an earlier test may have left the SDK running
        AdManager.init(RuntimeEnvironment.getApplication(), "none");
    }

    @After
    public void stopSdk() {
        AdManager.shutdown();
    }

    @Test
    public void anEmptyOrRefusedReplyKeepsTheStoredAds() {
        // The first run stores the ads from the full reply.
        new AdRequestTask().run();
        assertNotNull(AdDataOperator.getInstance().getStartingAd());

        // An empty body and a NODATA code are each fetched in turn; neither may clear what is
        // stored.
        AdServer.answer("");
        new AdRequestTask().run();
        AdServer.answer("{\"CODE\":\"NODATA\"}");
        new AdRequestTask().run();

        assertNotNull(AdDataOperator.getInstance().getStartingAd());
        assertNotNull(AdDataOperator.getInstance().getLoadingAd(7));
    }

    @Test
    public void expiredAdsAreNotShown() {
        // ENDTIME becomes 0 in place of 86400, so every ad in the reply has already ended and
        // neither lookup returns one.
        AdServer.answer(ads.replace("\"ENDTIME\": \"86400\"", "\"ENDTIME\": \"0\""));
        new AdRequestTask().run();

        assertNull(AdDataOperator.getInstance().getStartingAd());
        assertNull(AdDataOperator.getInstance().getLoadingAd(7));
    }

    @Test
    public void aLoadingAdNamingVideosIsForThoseOnly() {
        new AdRequestTask().run();

        // Video 102 is named by a specific loading ad; video 103 is not, so it gets the general
        // one.
        assertEquals("http://ads.example/ad/img/slow_loading_news.png",
                AdDataOperator.getInstance().getLoadingAd(102).iconUrl);
        assertEquals("http://ads.example/ad/img/loading_all.png",
                AdDataOperator.getInstance().getLoadingAd(103).iconUrl);
    }

    @Test
    public void aRequestAfterASuccessfulFetchFetchesNothing() throws Exception {
        // Counts fetches before this test's request, because the server's request log also holds
        // earlier ones.
        int before = fetches();
        AdManager.requestAd();
        // Waits up to about 5 s for the first fetch to store a starting ad.
        for (int i = 0; i < 250 && AdDataOperator.getInstance().getStartingAd() == null; i++) {
            Thread.sleep(20);
        }

        AdManager.requestAd();
        // 200 ms gives a second fetch time to show up in the log if one were sent.
        Thread.sleep(200);

        assertEquals(1, fetches() - before);
    }

    private static int fetches() {
        // Adds one for each recorded request that contains a=getallads.
        int asked = 0;
        for (String request : AdServer.requests()) {
            asked += request.contains("a=getallads") ? 1 : 0;
        }
        return asked;
    }

    @Test
    public void theImageQueueTakesDownloadsOnlyWhileTheSdkRuns() throws Exception {
        AdNetworkManager network = AdManager.getAdCache();
        // The anonymous callback cannot assign a local variable, so it writes into this one-slot
        // array.
        final byte[][] got = new byte[1][];
        RequestCallback callback = new RequestCallback() {
            public void onComplete(NetworkRequest request, byte[] value) {
                got[0] = value;
            }
        };

        // enqueue returns true while the SDK runs, and the download is then polled for for up to
        // about 5 s.
        assertTrue(network.enqueue(new NetworkRequest("http://ads.example/ad/img/splash.png", callback)));
        for (int i = 0; i < 250 && got[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNotNull("downloaded", got[0]);

        AdManager.shutdown();
        // After shutdown the same request is refused and enqueue returns false.
        assertFalse(network.enqueue(new NetworkRequest("http://ads.example/ad/img/splash.png", callback)));
    }
}
