/*
 * Exercises the KeyValueStore singleton on the Robolectric application, which every test reopens
 * with init first. Values put before a release survive it and a later init. A put while closed is
 * dropped. History entries match by channel id alone. getSign parses JSON stored in the
 * galmevel_signs prefs under channelId_appId keys, and clearCache drops only those signs.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules of the key/value store: values outlive a release and a new init, nothing is read or
 * written while it is closed, the history is keyed by channel id, and clearCache drops only the
 * cached signs.
 */
@RunWith(RobolectricTestRunner.class)
public class KeyValueStoreTest {

    private Context context;
    private KeyValueStore store;

    @Before
    public void open() {
        context = RuntimeEnvironment.getApplication();
        store = KeyValueStore.getInstance();
        // init must come before any put or get. The singleton is shared, so values written by
        // other tests may still be present.
        store.init(context);
    }

    private static Channel channel(int id) {
        Channel channel = new Channel();
        channel.id = id;
        return channel;
    }

    @Test
    public void valuesOutliveReleaseAndAreHiddenWhileClosed() {
        store.put("test.key", "one");
        store.put("test.key", "two");
        // While released, get answers null and the put of "three" is dropped, so the reopened
        // store still holds "two".
        store.release();
        assertNull(store.get("test.key"));
        store.put("test.key", "three");
        store.init(context);
        assertEquals("two", store.get("test.key"));
        // Putting null removes the key, so get answers null again.
        store.put("test.key", null);
        assertNull(store.get("test.key"));
    }

    @Test
    public void historyIsKeyedByChannelId() {
        assertTrue(store.addHistory(channel(7), 1000L));
        assertTrue(store.hasHistory(channel(7)));
        assertFalse(store.hasHistory(channel(8)));
        // removeHistory returns true for an existing entry and false once it is gone; fresh
        // Channel objects with the same id match.
        assertTrue(store.removeHistory(channel(7)));
        assertFalse(store.removeHistory(channel(7)));
        assertFalse(store.hasHistory(channel(7)));
    }

    @Test
    public void clearCacheDropsOnlySigns() {
        // Sign entries are JSON under channelId_appId keys; "6_3" holds invalid JSON, which
        // getSign must answer with null rather than throw.
        context.getSharedPreferences("galmevel_signs", Context.MODE_PRIVATE).edit()
                .putString("5_3", "{\"sign\":\"abc\",\"duration\":99,\"channelName\":\"News\"}")
                .putString("6_3", "not json").commit();
        store.put("test.kept", "yes");
        store.addHistory(channel(5), 1L);

        // Key "5_3" yields sign "abc" and duration 99, with channelId 5 and appId 3 taken from the
        // requested ids.
        SignInfo sign = store.getSign(5, 3);
        assertEquals("abc", sign.sign);
        assertEquals(99L, sign.duration);
        assertEquals(5, sign.channelId);
        assertEquals(3, sign.appId);
        assertNull(store.getSign(5, 4));
        assertNull(store.getSign(6, 3));

        store.clearCache();
        assertNull(store.getSign(5, 3));
        assertEquals("yes", store.get("test.kept"));
        assertTrue(store.hasHistory(channel(5)));
    }
}
