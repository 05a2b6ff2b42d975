/*
 * Robolectric tests that start the app, then drive a screen, a thread, an alarm or the SDK's
 * shutdown, and read back the rows the statistics store wrote to its SQLite file to check their
 * fields. Before each test the SDK singletons are cleared, a collecting default uncaught-exception
 * handler is installed and the application's onCreate runs again. Rows that earlier tests left in
 * the shared database file are skipped by remembering the highest row id present before that
 * start. After each test the SDK is shut down and the earlier handler is put back. Helpers read
 * rows as JSON objects, find the keep-alive alarm by its intent action and open the audio screen
 * for channel 9.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.util.DisplayMetrics;

import galmevel.MediaPlay.AudioActivity;
import galmevel.travel.GalmevelApplication;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

/**
 * The statistics the app stores: the start, exit, screen, timed, crash and keep-alive records,
 * each with the common parameters, as rows of the statistics database.
 */
@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {

    /**
     * The action of the intent inside the keep-alive alarm's pending intent; keepAliveAlarm picks
     * the scheduled alarm whose saved intent carries it.
     */
    private static final String KEEP_ALIVE = "galmevel.intent.action.REPORT_KEEP_ALIVE";

    private GalmevelApplication app;
    /**
     * Row id of the newest record that existed before this test's onCreate; records() returns only
     * later rows, so each test counts its own records from index 0.
     */
    private long mark;
    /**
     * The default handler that was in place before startApp replaced it; stopApp restores it.
     */
    private Thread.UncaughtExceptionHandler original;
    /**
     * Throwables that reached the collecting default handler, i.e. what the app's crash handling
     * passed on after storing its record.
     */
    private final List<Throwable> handedOn = new ArrayList<Throwable>();

    /**
     * The SDK, its statistics manager and its store live once a process, but each test here has
     * a new application: what an earlier test's application left (its receivers went with it) is
     * dropped, and the app starts the SDK anew over a handler that notes what it is handed.
     */
    @Before
    public void startApp() throws Exception {
        app = (GalmevelApplication) RuntimeEnvironment.getApplication();
        // Clearing these singletons makes onCreate build new ones bound to this test's application
        // instead of reusing those of an earlier test.
        SdkEnvironment.instance = null;
        Analytics.sender = null;
        forget(StatisticsManager.class);
        forget(StorageHelper.class);
        original = Thread.getDefaultUncaughtExceptionHandler();
        // Installed before app.onCreate so the SDK starts over this handler; the crash test
        // expects the exception to be handed on to it.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                handedOn.add(ex);
            }
        });
        // Read before onCreate writes anything. If earlier tests left rows 1 to 12, mark becomes
        // 12 and this test's start record is element 0 of records(); with no database file yet,
        // mark is 0.
        List<JSONObject> earlier = records(0);
        mark = earlier.isEmpty() ? 0 : earlier.get(earlier.size() - 1).getLong("(id)");
        app.onCreate();
    }

    @After
    public void stopApp() {
        SdkEnvironment.shutdown();
        Thread.setDefaultUncaughtExceptionHandler(original);
    }

    /**
     * Nulls the class's private static "instance" field by reflection; a class without that field
     * makes this throw NoSuchFieldException and fails setup.
     */
    private static void forget(Class<?> type) throws Exception {
        Field field = type.getDeclaredField("instance");
        field.setAccessible(true);
        field.set(null, null);
    }

    /**
     * The records stored after the given row, oldest first, read from the app's database file as
     * a later start of the app would; "(id)" and "(sent)" are the row's columns.
     */
    private List<JSONObject> records(long after) throws Exception {
        List<JSONObject> list = new ArrayList<JSONObject>();
        File file = app.getDatabasePath("statistics.db");
        // No file means nothing was ever stored, so the result is empty rather than an error from
        // opening a missing database.
        if (!file.exists()) {
            return list;
        }
        // A separate read-only connection, so the test sees only what the app has already written
        // to the file.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        Cursor cursor = db.rawQuery("select _id, data, sent from record where _id > ? order by _id",
                new String[] {String.valueOf(after)});
        while (cursor.moveToNext()) {
            // Column 1 holds the record as JSON text; the row id and the sent flag are added under
            // parenthesised keys so they cannot clash with the record's own fields.
            list.add(new JSONObject(cursor.getString(1)).put("(id)", cursor.getLong(0)).put("(sent)", cursor.getInt(2)));
        }
        cursor.close();
        db.close();
        return list;
    }

    private List<JSONObject> records() throws Exception {
        return records(mark);
    }

    /**
     * Throws IndexOutOfBoundsException when the test stored no record after mark.
     */
    private JSONObject last() throws Exception {
        List<JSONObject> list = records();
        return list.get(list.size() - 1);
    }

    private ScheduledAlarm keepAliveAlarm() {
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        for (ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            if (KEEP_ALIVE.equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                return alarm;
            }
        }
        // Null once the alarm is cancelled, which the shutdown test relies on.
        return null;
    }

    private ActivityController<AudioActivity> openAudio() {
        Intent intent = new Intent(app, AudioActivity.class)
                .putExtra("channel_id", 9).putExtra("channel_name", "Coast FM");
        // setup() runs create, start and resume; idling the main looper then runs what the screen
        // posted there, so its records are stored before the test reads them.
        ActivityController<AudioActivity> controller = Robolectric.buildActivity(AudioActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    @Test
    public void startingTheAppStoresTheStartRecord() throws Exception {
        List<JSONObject> list = records();
        JSONObject start = list.get(0);
        assertEquals("applicationstart", start.getString("action_type"));
        assertEquals("1", start.getString("play_id"));
        assertEquals("1.0", start.getString("app_v"));
        assertEquals("Android", start.getString("operation_system"));
        assertEquals(DataUtils.getUserId(app), start.getString("userid"));
        DisplayMetrics screen = app.getResources().getDisplayMetrics();
        assertEquals(screen.widthPixels + "x" + screen.heightPixels, start.getString("resolution"));
        // 0 means the row is stored but not yet sent.
        assertEquals(0, start.getInt("(sent)"));
        // The keep-alive record follows the start record directly.
        assertEquals("pushengine_keepalive", list.get(1).getString("eventid"));
    }

    @Test
    public void screenEventThroughAnalyticsIsStoredWithCommonParameters() throws Exception {
        openAudio();

        JSONObject view = last();
        assertEquals("custom_event", view.getString("action_type"));
        assertEquals("View", view.getString("eventid"));
        JSONObject attribute = new JSONObject(view.getString("attribute"));
        assertEquals("Coast FM", attribute.getString("Dname"));
        assertEquals("9", attribute.getString("videoid"));
        assertEquals(DataUtils.getUserId(app), view.getString("userid"));
        assertEquals("pushengine_keepalive", view.getString("referer"));
        // The third record of this start: the start is 1, the keep-alive 2, this view 3.
        assertEquals("3", view.getString("play_id"));
    }

    @Test
    public void endedPlayStoresItsDuration() throws Exception {
        ActivityController<AudioActivity> audio = openAudio();
        // Waits 100 ms so the stored length, in seconds, is at least 0.1.
        Thread.sleep(100);
        audio.pause().stop().destroy();

        JSONObject stop = last();
        assertEquals("player_stop", stop.getString("eventid"));
        assertEquals("9", new JSONObject(stop.getString("attribute")).getString("videoid"));
        assertTrue(stop.has("stopdt"));
        assertTrue(Double.parseDouble(stop.getString("length")) >= 0.1);
        assertFalse(stop.has("flag"));
        assertEquals(DataUtils.getUserId(app), stop.getString("userid"));
    }

    @Test
    public void uncaughtExceptionStoresCrashAndReachesPreviousHandler() throws Exception {
        // The worker has no handler of its own, so its uncaught exception goes to the default
        // handler chain; join returns only after that dispatch has finished on the worker.
        final IllegalStateException boom = new IllegalStateException("boom in worker");
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                throw boom;
            }
        });
        worker.start();
        worker.join();

        JSONObject crash = last();
        assertEquals("crashInfo", crash.getString("action_type"));
        assertTrue(crash.getString("exceptionMessage").contains("boom in worker"));
        assertEquals(1, handedOn.size());
        assertSame(boom, handedOn.get(0));
    }

    @Test
    public void keepAliveAlarmStoresItsRecordEveryEightHours() throws Exception {
        ScheduledAlarm alarm = keepAliveAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        // 8 × 3600 × 1000 = 28,800,000 ms between repeats.
        assertEquals(8 * 3600 * 1000L, alarm.getIntervalMs());

        // Sending the pending intent delivers the broadcast, and idling runs its receiver on the
        // main looper.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();

        JSONObject keepAlive = last();
        assertEquals("custom_event", keepAlive.getString("action_type"));
        assertEquals("pushengine_keepalive", keepAlive.getString("eventid"));
        // Three records: the start, the keep-alive stored at start, and this one.
        assertEquals(3, records().size());
    }

    @Test
    public void shutdownStoresTheExitRecordAndStopsTheAlarm() throws Exception {
        JSONObject start = records().get(0);

        SdkEnvironment.shutdown();

        JSONObject exit = last();
        assertEquals("exit", exit.getString("action_type"));
        // The exit record carries the start time of the session it closes.
        assertEquals(start.getString("startdt"), exit.getString("startdt"));
        assertTrue(exit.has("stopdt"));
        assertTrue(Double.parseDouble(exit.getString("length")) >= 0);
        assertEquals(null, keepAliveAlarm());
    }

    /** Shutdown stops the core's network layer too, even after a second start of the core. */
    @Test
    public void shutdownAfterASecondStartReleasesTheNetworkLayer() {
        // A second start over the running core; the network layer it returns must still be
        // released by one shutdown.
        app.startSdk();
        NetworkManager network = SdkEnvironment.getUrlCache();

        SdkEnvironment.shutdown();

        assertTrue(network.released);
    }

    /** doid counts on across restarts, play_id starts again, and the first-start time is kept. */
    @Test
    public void restartKeepsDoidAndFirstTimeButRestartsPlayId() throws Exception {
        // Shutdown stores the exit record, and onCreate then starts again without clearing the
        // singletons, unlike startApp.
        SdkEnvironment.shutdown();
        JSONObject exit = last();
        app.onCreate();

        List<JSONObject> list = records();
        // Second-last, because the keep-alive record follows the new start record.
        JSONObject start = list.get(list.size() - 2);
        assertEquals("applicationstart", start.getString("action_type"));
        assertEquals("1", start.getString("play_id"));
        // For example, an exit with doid 4 must be followed by a start with doid 5.
        assertEquals(Integer.parseInt(exit.getString("doid")) + 1, Integer.parseInt(start.getString("doid")));
        assertEquals(exit.getString("ftime"), start.getString("ftime"));
    }

    /**
     * A timed event ends only by its own id and flag: an unknown flag stores nothing, each play's
     * flag closes its own begin, an end already matched stores nothing more, and a begin without
     * a flag is closed by an end without one.
     */
    @Test
    public void timedEventsEndByIdAndFlag() throws Exception {
        Analytics.onEventBegin(app, "player_stop", attributes("videoid", "1"), "flagA");
        Analytics.onEventBegin(app, "player_stop", attributes("videoid", "2"), "flagB");
        // Counted after both begins, so any later growth comes from ends alone.
        int before = records().size();

        // An unknown flag, then a known flag under another event id: neither may store a record.
        Analytics.onEventEnd(app, "player_stop", "flagC");
        Analytics.onEventEnd(app, "View", "flagB");
        assertEquals(before, records().size());

        Analytics.onEventEnd(app, "player_stop", "flagB");
        // The repeated end of flagB finds its begin already closed, so only one record is added.
        Analytics.onEventEnd(app, "player_stop", "flagB");
        assertEquals(before + 1, records().size());
        assertEquals("2", new JSONObject(last().getString("attribute")).getString("videoid"));

        // flagA's begin is still open after flagB's end and closes with the first play's
        // attributes.
        Analytics.onEventEnd(app, "player_stop", "flagA");
        assertEquals("1", new JSONObject(last().getString("attribute")).getString("videoid"));

        // A null flag on both begin and end pairs them.
        Analytics.onEventBegin(app, "player_stop", attributes("videoid", "3"), null);
        Analytics.onEventEnd(app, "player_stop", null);
        assertEquals("3", new JSONObject(last().getString("attribute")).getString("videoid"));
    }

    private static Map<String, String> attributes(String key, String value) {
        Map<String, String> map = new HashMap<String, String>();
        map.put(key, value);
        return map;
    }
}
