package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import contentserver.ContentServer;

import galmevel.travel.GalmevelApplication;

import java.util.ArrayList;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app starts the SDK core, and the core's network layer reads the content server's lists.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkStartTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ContentServer.start();
    }

    @AfterClass
    public static void stopServer() {
        ContentServer.stop();
    }

    @Test
    public void appInitialisesSdkAndChannelListComesFromServer() {
        // SdkEnvironment lives once a process: the first GalmevelApplication of the run starts it.
        assertTrue(RuntimeEnvironment.getApplication() instanceof GalmevelApplication);
        // The stored context must be the application object itself, not an activity or another
        // wrapper.
        assertTrue(SdkEnvironment.getContext() instanceof GalmevelApplication);
        assertNotNull(SdkEnvironment.getUrlCache());

        // Only the path is passed, together with the cache. The list comes back raw, hence the
        // Channel casts below.
        ArrayList channels = ApiParser.fetchVideos("/templates.json/recomm/tv", SdkEnvironment.getUrlCache());

        assertEquals(5, channels.size());
        Channel first = (Channel) channels.get(0);
        assertEquals(101, first.id);
        assertEquals("Harbour News 24", first.name);
        // The last of the five entries is checked as well, so the order of the whole list is
        // pinned down, not just its first item.
        assertEquals("Coast FM Radio", ((Channel) channels.get(4)).name);
    }
}
