/*
 * Exercises EPGActivity against the content server. open() builds the activity with a Channel
 * extra, the way a channel row's EPG icon does. Each page of the activity's view flow carries an
 * EpgPageHolder tag, and that page's list gets an EpgListAdapter once that day's load has
 * finished; loadedPage polls for this adapter. The tests cover changing days and reading rows,
 * playing the programme on air, reserving and cancelling an upcoming programme (a database row
 * plus an alarm), the reminder notification, cancelling loads on back, colours and icons by air
 * state, and an empty day. alarms() filters by action, so only reservation alarms are counted.
 */
package galmevel.travel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import contentserver.ContentServer;

import galmevel.MediaPlay.VideoActivity;
import galmevel.cnc.broadcastReceiver.ReserveReceiver;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import unnamed.Channel;
import unnamed.EpgItem;
import unnamed.EpgListAdapter;
import unnamed.EpgPageHolder;

/**
 * The programme guide, opened the way a channel row's EPG icon opens it, over the content
 * server's programmes (channel 101 starts every day with "Night Bulletin" at 00:00 and ends with
 * "Late Edition" at 21:00; channel 106 has no programmes).
 */
@RunWith(RobolectricTestRunner.class)
public class EPGActivityTest {

    /**
     * Flow position of the current day. The tests use TODAY - 1 for yesterday and TODAY + 1 for
     * tomorrow, so one step of position is one day.
     */
    private static final int TODAY = 3;

    @BeforeClass
    public static void startServer() throws Exception {
        ContentServer.start();
    }

    @AfterClass
    public static void stopServer() {
        ContentServer.stop();
    }

    @Test
    public void guideListsTheChosenDaysProgrammes() {
        ActivityController<EPGActivity> controller = open(101, "Harbour News 24");
        EPGActivity activity = controller.get();
        assertEquals("Harbour News 24", ((TextView) activity.findViewById(R.id.tv_epg_title)).getText().toString());

        EpgListAdapter today = loadedPage(activity, TODAY);
        // Once the page is filled, the page's progress view is no longer VISIBLE.
        assertTrue(page(activity, TODAY).progress.getVisibility() != View.VISIBLE);
        // The first row starts at local midnight today, which matches the server's 00:00 slot.
        assertEquals(dayStart(0), item(today, 0).startTime);

        // swiping to the next day selects it and loads that day
        EPGActivity.getViewFlow(activity).setSelection(TODAY + 1);
        // Selecting a flow position changes the selected day, and that change starts the load for
        // the page.
        assertEquals(TODAY + 1, EPGActivity.getSelectedDay(activity));
        EpgListAdapter tomorrow = loadedPage(activity, TODAY + 1);
        assertEquals(dayStart(1), item(tomorrow, 0).startTime);
        // A null convertView makes the adapter inflate a new row, so the row reflects the
        // adapter's current state.
        View first = tomorrow.getView(0, null, page(activity, TODAY + 1).list);
        // The time text is the start time as hours and minutes.
        assertEquals("00:00", text(first, R.id.tv_epgtime));
        assertEquals("Night Bulletin", text(first, R.id.tv_epgname));
        // The last row of the day is the 21:00 programme.
        View last = tomorrow.getView(tomorrow.getCount() - 1, null, page(activity, TODAY + 1).list);
        assertEquals("21:00", text(last, R.id.tv_epgtime));
        assertEquals("Late Edition", text(last, R.id.tv_epgname));
    }

    @Test
    public void playAreaOfProgrammeOnAirPlaysTheChannel() {
        EPGActivity activity = open(101, "Harbour News 24").get();
        EpgListAdapter today = loadedPage(activity, TODAY);

        // findCurrentIndex gives the row on air now. Its play area starts the channel's player
        // instead of reserving.
        View onAir = today.getView(today.findCurrentIndex(), null, page(activity, TODAY).list);
        onAir.findViewById(R.id.layout_play).performClick();

        // The started intent is read from the application's queue.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), started.getComponent().getClassName());
        // The player receives the guide's channel id, 101.
        assertEquals(101, started.getIntExtra("channel_id", 0));
    }

    @Test
    public void reservingAnUpcomingProgrammeStoresItAndSetsTheAlarm_cancellingRemovesBoth() {
        EPGActivity activity = open(101, "Harbour News 24").get();
        EPGActivity.getViewFlow(activity).setSelection(TODAY + 1);
        EpgListAdapter tomorrow = loadedPage(activity, TODAY + 1);
        EpgItem item = item(tomorrow, 0);
        View row = tomorrow.getView(0, null, page(activity, TODAY + 1).list);
        ImageView icon = (ImageView) row.findViewById(R.id.img_play);
        // An upcoming programme shows the reservation icon before it is tapped.
        assertEquals(R.drawable.btn_reservation, iconOf(icon));

        // Tapping the play area of an upcoming row reserves it, and the same tap on the same row
        // later cancels the reservation.
        row.findViewById(R.id.layout_play).performClick();

        assertEquals(R.drawable.btn_reservationed, iconOf(icon));
        // Reservations are keyed by programme start time and channel id.
        assertTrue(EPGActivity.getApp(activity).getDataStore().database.exists(item.startTime, 101));
        // stored once: the same programme again is a duplicate
        assertEquals(-1L, EPGActivity.getApp(activity).getDataStore().database.insertData(item.programId, item.name, item.startTime, 101));
        // The test expects exactly one reservation alarm.
        List<ShadowAlarmManager.ScheduledAlarm> alarms = alarms();
        assertEquals(1, alarms.size());
        // The alarm fires at the programme's start time.
        assertEquals(item.startTime, alarms.get(0).getTriggerAtMs());
        // The alarm's PendingIntent targets ReserveReceiver and carries the programme name under
        // "reservename".
        Intent reminder = shadowOf(alarms.get(0).operation).getSavedIntent();
        assertEquals(ReserveReceiver.class.getName(), reminder.getComponent().getClassName());
        assertEquals("Night Bulletin", reminder.getStringExtra("reservename"));
        // a new row for the same programme shows it reserved
        View again = tomorrow.getView(0, null, page(activity, TODAY + 1).list);
        assertEquals(R.drawable.btn_reservationed, iconOf((ImageView) again.findViewById(R.id.img_play)));

        // A second tap on the same row view cancels the reservation, which is shown by the icon
        // reset, the row removed and the alarm cleared.
        row.findViewById(R.id.layout_play).performClick();

        assertEquals(R.drawable.btn_reservation, iconOf(icon));
        assertFalse(EPGActivity.getApp(activity).getDataStore().database.exists(item.startTime, 101));
        assertTrue(alarms().isEmpty());
    }

    @Test
    public void reminderAlarmPostsNotificationThatOpensMainActivity() throws Exception {
        EPGActivity activity = open(101, "Harbour News 24").get();
        EPGActivity.getViewFlow(activity).setSelection(TODAY + 1);
        EpgListAdapter tomorrow = loadedPage(activity, TODAY + 1);
        EpgItem item = item(tomorrow, 0);
        tomorrow.getView(0, null, page(activity, TODAY + 1).list).findViewById(R.id.layout_play).performClick();

        // send() fires the alarm's PendingIntent at once. Idling then runs ReserveReceiver on the
        // main looper.
        alarms().get(0).operation.send();
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is posted under the programme id as its id.
        Notification notification = shadowOf(nm).getNotification(item.programId);
        assertNotNull(notification);
        assertEquals("Starting now: Night Bulletin", notification.tickerText.toString());
        // Tapping the notification opens MainActivity.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(item.programId, open.getIntExtra("reserveid", 0));
        // The id is carried under two key spellings, "reserveid" and "ReserveId", and both are
        // checked.
        assertEquals(item.programId, open.getIntExtra("ReserveId", 0));
        assertEquals("Night Bulletin", open.getStringExtra("reservename"));
    }

    @Test
    public void backClosesTheGuideAndCancelsItsLoading() {
        // A PausedExecutorService holds the AsyncTask background work until runAll, so the day's
        // load is still pending when back is pressed.
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        ActivityController<EPGActivity> controller = open(101, "Harbour News 24");
        EPGActivity activity = controller.get();
        // The list is copied because the activity's own task list is expected to be emptied on
        // destroy.
        ArrayList running = new ArrayList(EPGActivity.getTasks(activity));
        assertEquals(1, running.size());

        activity.findViewById(R.id.btn_epg_back).performClick();
        assertTrue(activity.isFinishing());
        // Drives the lifecycle through destroy so that cancelling and clearing the tasks takes
        // place.
        controller.pause().stop().destroy();

        assertTrue(((android.os.AsyncTask) running.get(0)).isCancelled());
        assertTrue(EPGActivity.getTasks(activity).isEmpty());
        // The held work is run only after the cancel. The adapter still being null afterwards
        // shows that the cancelled load never filled the page.
        background.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, page(activity, TODAY).list.getAdapter());
    }

    @Test
    public void onlyAProgrammeOnAirIsGreenWithPlay_oneOverIsGreyWithout() {
        EPGActivity activity = open(101, "Harbour News 24").get();
        EpgListAdapter today = loadedPage(activity, TODAY);
        View onAir = today.getView(today.findCurrentIndex(), null, page(activity, TODAY).list);
        // The programme on air gets the green name colour, a visible play area and the play icon.
        assertEquals(activity.getResources().getColor(R.color.text_green), ((TextView) onAir.findViewById(R.id.tv_epgname)).getCurrentTextColor());
        assertEquals(View.VISIBLE, onAir.findViewById(R.id.layout_play).getVisibility());
        assertEquals(R.drawable.btn_play, iconOf((ImageView) onAir.findViewById(R.id.img_play)));

        // Yesterday's page is used because every programme on it is already over.
        EPGActivity.getViewFlow(activity).setSelection(TODAY - 1);
        EpgListAdapter yesterday = loadedPage(activity, TODAY - 1);
        // A past day has no current programme, which gives -1.
        assertEquals(-1, yesterday.findCurrentIndex());
        View over = yesterday.getView(yesterday.getCount() - 1, null, page(activity, TODAY - 1).list);
        assertEquals(activity.getResources().getColor(R.color.text_gray), ((TextView) over.findViewById(R.id.tv_epgname)).getCurrentTextColor());
        // A finished programme gets a grey name and an INVISIBLE play area. A click on it starts
        // nothing and sets no alarm.
        assertEquals(View.INVISIBLE, over.findViewById(R.id.layout_play).getVisibility());
        over.findViewById(R.id.layout_play).performClick();
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(alarms().isEmpty());
    }

    @Test
    public void aDayWithoutProgrammesShowsAnEmptyList() {
        // The server holds no programmes for channel 106.
        EPGActivity activity = open(106, "Traffic Cam Central").get();
        EpgListAdapter today = loadedPage(activity, TODAY);
        // An empty day still gets an adapter, with zero rows, and the list stays visible rather
        // than hidden.
        assertEquals(0, today.getCount());
        assertEquals(View.VISIBLE, page(activity, TODAY).list.getVisibility());
        // With no rows, findCurrentIndex returns -1.
        assertEquals(-1, today.findCurrentIndex());
    }

    // ------------------------------------------------------------------ helpers

    /** Starts the guide as a channel row's EPG icon does. */
    private static ActivityController<EPGActivity> open(int id, String name) {
        // Gives the channel only the fields a channel row fills in: id, name and type.
        Channel channel = new Channel();
        channel.id = id;
        channel.name = name;
        channel.type = 1;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EPGActivity.class);
        // The guide reads its channel from the "EPGFragment" extra.
        intent.putExtra("EPGFragment", channel);
        return Robolectric.buildActivity(EPGActivity.class, intent).setup();
    }

    private static EpgPageHolder page(EPGActivity activity, int position) {
        // Each flow child holds its page's views in its tag.
        return (EpgPageHolder) EPGActivity.getViewFlow(activity).getChildAt(position).getTag();
    }

    /** Waits (bounded) until the page's EpgDataTask has filled it. */
    private static EpgListAdapter loadedPage(EPGActivity activity, int position) {
        // Gives at most 500 rounds of idle plus 20 ms, about 10 s. An interrupt ends the wait
        // early, and the assertion below then reports the page as not loaded.
        for (int i = 0; i < 500 && page(activity, position).list.getAdapter() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                break;
            }
        }
        EpgListAdapter adapter = (EpgListAdapter) page(activity, position).list.getAdapter();
        assertNotNull("page " + position + " not loaded", adapter);
        return adapter;
    }

    private static EpgItem item(EpgListAdapter adapter, int i) {
        return (EpgItem) adapter.getItem(i);
    }

    private static int iconOf(ImageView icon) {
        // Returns the resource id the drawable was created from, so icons can be compared by
        // resource.
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Midnight of today plus days, in ms. */
    private static long dayStart(int days) {
        // Uses the default time zone, matching the local times shown in the rows.
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        // Days are added after the clock fields are zeroed, so dayStart(1) is tomorrow at 00:00.
        // add() also carries correctly past the end of a month.
        day.add(Calendar.DAY_OF_MONTH, days);
        return day.getTimeInMillis();
    }

    private static List<ShadowAlarmManager.ScheduledAlarm> alarms() {
        AlarmManager am = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        List<ShadowAlarmManager.ScheduledAlarm> result = new ArrayList<ShadowAlarmManager.ScheduledAlarm>();
        // Only alarms whose saved intent has the action "galmevel.indonesia" are kept, so other
        // alarms the app schedules do not change the counts.
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(am).getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            if ("galmevel.indonesia".equals(intent.getAction())) {
                result.add(alarm);
            }
        }
        return result;
    }
}
