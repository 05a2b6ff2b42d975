package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import galmevel.MediaPlay.VideoActivity;
import galmevel.push.PushMessageService;
import galmevel.travel.R;

import java.util.ArrayList;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import pushserver.PushServer;

/**
 * The push service: started by the app, long-polling the push-server stand-in, and showing its
 * messages as notifications that open the channel they name.
 */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {

    /**
     * JUnit makes a new instance for each test, so this stays null unless the test built a
     * service, and teardown then skips it.
     */
    private ServiceController<PushMessageService> controller;

    @BeforeClass
    public static void startServer() throws Exception {
        // Polls are held 200 ms, so a poll with no message soon ends in a 304.
        PushServer.start(PushServer.PORT, 200);
    }

    @AfterClass
    public static void stopServer() {
        PushServer.stop();
    }

    @After
    public void stopService() {
        if (controller != null) {
            controller.destroy();
        }
    }

    @Test
    public void appStartStartsPushServiceWithItsKeyAndIcon() {
        Application app = RuntimeEnvironment.getApplication();
        // The SDK core lives once a process and an earlier test's app may hold it: forget it, so
        // this app's start sets it up again.
        ReflectionHelpers.setStaticField(SdkEnvironment.class, "instance", null);
        // Clearing first makes getNextStartedService return the intent from this onCreate rather
        // than one queued earlier.
        shadowOf(app).clearStartedServices();

        // onCreate is called by hand on the already created test application to run its start-up
        // path again.
        app.onCreate();

        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(PushMessageService.class.getName(), started.getComponent().getClassName());
        assertEquals(app.getString(R.string.push_app_key), started.getStringExtra("app_key"));
        assertEquals(R.drawable.icon, started.getIntExtra("icon_resource_id", -1));
    }

    @Test
    public void postedMessageBecomesNotificationThatOpensItsChannel() throws Exception {
        // endtime is in seconds since the epoch; one hour ahead keeps the message valid while the
        // test runs.
        long endtime = System.currentTimeMillis() / 1000 + 3600;
        PushServer.post("notify", "{\"type\":1,\"name\":\"Harbour News 24\",\"id\":101,\"endtime\":"
                + endtime + ",\"apps\":{\"alert\":\"The final starts now\"}}");
        startService("notify");

        Notification notification = awaitNotification();
        assertEquals("Harbour News 24", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("The final starts now", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The saved intent is what the notification's PendingIntent would launch when tapped.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(101, tap.getIntExtra("channel_id", -1));
        assertEquals(1, tap.getIntExtra("channel_type", -1));
        assertEquals("Harbour News 24", tap.getStringExtra("channel_name"));
        // Resolving through the package manager checks which activity the tap would actually open,
        // not just which extras it carries.
        ResolveInfo opens = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(tap, 0);
        assertEquals(VideoActivity.class.getName(), opens.activityInfo.name);
    }

    @Test
    public void expiredMessageShowsNothing() throws Exception {
        // Sixty seconds in the past, so the first message has expired. The second has endtime 0
        // and is still shown, so 0 is not treated as expired here.
        long past = System.currentTimeMillis() / 1000 - 60;
        PushServer.post("expiry", "{\"type\":1,\"name\":\"Old News\",\"id\":7,\"endtime\":" + past
                + ",\"apps\":{\"alert\":\"Over\"}}");
        PushServer.post("expiry", "{\"type\":3,\"name\":\"Late Show\",\"url\":\"http://live.tvstream.example/8.m3u8\","
                + "\"endtime\":0,\"apps\":{\"alert\":\"Now\"}}");
        final ArrayList<String> shown = new ArrayList<String>();
        // The service is only created, not started, so the listener is in place before
        // startCommand begins the first poll.
        controller = Robolectric.buildService(PushMessageService.class, startIntent("expiry")).create();
        PushMessageService.getPushClient(controller.get()).listeners.add(new PushListener() {
            public void onMessage(PushPayload message) {
                shown.add(message.channel.name);
            }
        });
        controller.startCommand(0, 1);

        Notification notification = awaitNotification();
        assertEquals("Late Show", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // The listener heard only the second message, so the expired one is dropped before the
        // listeners as well as before the notification.
        assertEquals("[Late Show]", shown.toString());
        assertEquals("http://live.tvstream.example/8.m3u8",
                shadowOf(notification.contentIntent).getSavedIntent().getStringExtra("channel_url"));
    }

    @Test
    public void notModifiedKeepsPolling() throws Exception {
        PushMessageService service = startService("later");
        PollingClient client = PushMessageService.getPushClient(service);
        // With nothing to hand out the server answers 304 every 200 ms; the client polls again.
        long end = System.currentTimeMillis() + 10000;
        // Waiting until sequence reaches 3 shows the client kept polling after empty answers; the
        // 10 s limit stops a stalled client from hanging the test.
        while (client.sequence < 3 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertTrue("polls after 304: " + client.sequence, client.sequence >= 3);

        // This message is posted only after several empty polls, so showing it proves polling
        // never stopped.
        PushServer.post("later", "{\"type\":1,\"name\":\"Coast FM Radio\",\"id\":105,\"endtime\":0,"
                + "\"apps\":{\"alert\":\"Live\"}}");
        assertEquals("Coast FM Radio", awaitNotification().extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }

    @Test
    public void boundControlSetsIntervalStopsAndStartsTheClient() throws Exception {
        PushMessageService service = startService("bound");
        PollingClient client = PushMessageService.getPushClient(service);
        // onBind returns the control object; the intent passed is simply a start intent for the
        // same key.
        ServiceControl control = (ServiceControl) service.onBind(startIntent("bound"));

        control.setInterval(1500);
        // setInterval is seen directly in the client's retryDelay field.
        assertEquals(1500, client.retryDelay);

        control.stop();
        // The poll under way and its pause end, then no thread polls for the client.
        long end = System.currentTimeMillis() + 10000;
        // Stop is not immediate, so the loop waits, bounded at 10 s, until no live poll thread
        // belongs to the client.
        while (isPolling(client) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertFalse("still polling after stop", isPolling(client));

        // The message is posted while polling is stopped; it is delivered only after start, which
        // shows start resumes polling.
        PushServer.post("bound", "{\"type\":1,\"name\":\"Harbour News 24\",\"id\":101,\"endtime\":0,"
                + "\"apps\":{\"alert\":\"Back\"}}");
        control.start();
        assertEquals("Back", awaitNotification().extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    private static boolean isPolling(PollingClient client) {
        // Scans the running threads for a PollThread owned by this client; isAlive covers one that
        // ends during the scan.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof PollThread && ((PollThread) thread).owner == client && thread.isAlive()) {
                return true;
            }
        }
        return false;
    }

    private static Intent startIntent(String key) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).clearStartedServices();
        // Going through startPushServiceWithKey gives the intent the same extras the app would
        // set; the intent is then taken from the shadow's started-service queue.
        PushMessageService.startPushServiceWithKey(app, key, R.drawable.icon);
        Intent intent = shadowOf(app).getNextStartedService();
        assertNotNull(intent);
        return intent;
    }

    private PushMessageService startService(String key) {
        // create then startCommand (flags 0, start id 1) runs the service's normal start path,
        // which begins polling.
        controller = Robolectric.buildService(PushMessageService.class, startIntent(key)).create().startCommand(0, 1);
        return controller.get();
    }

    private static NotificationManager notificationManager() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** Idles the main looper, where the poll handler runs, until the push notification shows. */
    private static Notification awaitNotification() throws InterruptedException {
        // Ten seconds covers real HTTP round trips. Each pass idles the looper, checks the
        // notification, then sleeps 20 ms so the poll thread can make progress.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            // Only the notification with the service's fixed ID is looked up.
            Notification notification = shadowOf(notificationManager()).getNotification(PushMessageService.NOTIFICATION_ID);
            if (notification != null) {
                return notification;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no push notification within 10 s");
    }
}
