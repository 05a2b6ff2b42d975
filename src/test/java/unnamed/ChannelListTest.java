/*
 * Checks a CustomListView's controller and adapter against the ContentServer. Loading the same
 * category path twice must call back twice and show the same five items both times. In edit mode,
 * taps must toggle rows in the adapter's selection. The server runs for the whole class, and each
 * test first clears the getapiurl prefs so that no remap from an earlier test in the same JVM
 * sends requests elsewhere. Loads complete asynchronously, so the first test counts callbacks and
 * idles the main looper until the expected count arrives.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import contentserver.ContentServer;

import galmevel.customview.CustomListView;

import java.util.ArrayList;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The rules of a channel list: loading a category into it, and picking rows in edit mode.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelListTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ContentServer.start();
    }

    @AfterClass
    public static void stopServer() {
        ContentServer.stop();
    }

    /** The SDK lives once a JVM: forget any remap of the API host an earlier test left in its prefs. */
    @Before
    public void forgetApiRemaps() {
        // The context is null until SdkEnvironment has been initialised in this JVM, and then
        // there are no prefs to clear.
        if (SdkEnvironment.getContext() != null) {
            SdkEnvironment.getContext().getSharedPreferences("getapiurl", 0).edit().clear().commit();
        }
    }

    @Test
    public void reloadingTheSamePathShowsItsItemsAgain() throws Exception {
        ListController controller = new CustomListView(RuntimeEnvironment.getApplication()).getHelper();
        // A one-element array lets the anonymous listener increment a count the test can read;
        // each onLoaded call adds one.
        final int[] loads = new int[1];
        LoadListener counter = new LoadListener() {
            public void onLoaded(DataAdapter adapter) {
                loads[0]++;
            }
        };

        controller.loadCategory("/templates.json/recomm/live", counter);
        waitForLoads(loads, 1);
        assertEquals(5, controller.adapter.getCount());

        // Same path again: the second load must still call back and leave five items, neither
        // empty nor doubled, under the same category key.
        controller.loadCategory("/templates.json/recomm/live", counter);
        waitForLoads(loads, 2);
        assertEquals(5, controller.adapter.getCount());
        assertEquals("/templates.json/recomm/live", controller.adapter.getCategoryKey());
    }

    @Test
    public void tapInEditModeTogglesTheRowsSelection() {
        CustomListView list = new CustomListView(RuntimeEnvironment.getApplication());
        DataAdapter adapter = list.getHelper().adapter;
        ArrayList channels = new ArrayList();
        for (int i = 0; i < 3; i++) {
            ChannelItem channel = new ChannelItem();
            channel.id = 101 + i;
            channels.add(channel);
        }
        adapter.setItems(channels);
        list.setEdit(true);

        // Taps at positions 1 and 2 select channels 102 and 103. selectedItems is read by
        // position, so get(1) yields the channel with id 102.
        list.performItemClick(null, 1, 1);
        list.performItemClick(null, 2, 2);
        assertEquals(2, adapter.selectedItems.size());
        assertEquals(102, ((Channel) adapter.selectedItems.get(1)).id);

        // A second tap at position 1 deselects it, leaving only position 2, which still maps to id
        // 103.
        list.performItemClick(null, 1, 1);
        assertEquals(1, adapter.selectedItems.size());
        assertEquals(103, ((Channel) adapter.selectedItems.get(2)).id);
    }

    /**
     * Idles the main looper every 20 ms until the counter reaches count, and fails once 20 s have
     * passed.
     */
    private static void waitForLoads(int[] loads, int count) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (loads[0] < count) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
