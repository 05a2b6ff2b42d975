package galmevel.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.os.Looper;

import contentserver.ContentServer;

import galmevel.travel.GalmevelApplication;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.util.ReflectionHelpers;

import unnamed.ApiParser;
import unnamed.DeviceUtils;
import unnamed.EpgDay;
import unnamed.EpgItem;
import unnamed.SdkEnvironment;

/**
 * The guide's auto-refresh: the 5-minute alarm's broadcast reaches EpgRefreshReceiver, which has
 * EpgUpdateTask merge the content server's current programmes into the updater's data.
 */
@RunWith(RobolectricTestRunner.class)
public class EpgUpdateManagerTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ContentServer.start();
    }

    @AfterClass
    public static void stopServer() {
        ContentServer.stop();
    }

    @Test
    public void refreshAlarmBroadcastMergesCurrentProgrammes() throws Exception {
        // The SDK core lives once a process, and an earlier test's app (its receivers gone with it)
        // may hold it: forget it, so this app's start sets it up; the start turns the refresh on.
        ReflectionHelpers.setStaticField(SdkEnvironment.class, "instance", null);
        ((GalmevelApplication) RuntimeEnvironment.getApplication()).startSdk();
        EpgUpdateManager updater = SdkEnvironment.getEpgUpdater();
        updater.epgJson = new JSONObject("{\"999\":{\"CURRENT\":{\"STARTTIME\":\"x\",\"EPG_NAME\":\"Kept\"}}}");

        AlarmManager am = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = null;
        for (ShadowAlarmManager.ScheduledAlarm a : shadowOf(am).getScheduledAlarms())
            if ("refreshEpgObj".equals(shadowOf(a.operation).getSavedIntent().getAction()))
                alarm = a;
        assertNotNull(alarm);
        assertEquals(EpgUpdateManager.EPG_AUTO_REFRESH_INTERVAL, alarm.getIntervalMs());

        alarm.operation.send();
        for (int i = 0; i < 500 && (updater.lastRefreshTime == 0 || updater.refreshing); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        assertTrue(updater.lastRefreshTime > 0);
        assertEquals("Kept", DeviceUtils.getCurrentEpgInfo(999, updater.epgJson).epgName);
        assertEquals(onAirNow(101), DeviceUtils.getCurrentEpgInfo(101, updater.epgJson).epgName);
    }

    /** The name of the channel's programme on air, from its guide for today. */
    private static String onAirNow(int channelId) {
        ArrayList dates = new ArrayList();
        Calendar now = Calendar.getInstance();
        dates.add(String.format("%tF", now));
        ArrayList days = ApiParser.fetchEpgs(channelId, dates, SdkEnvironment.getUrlCache());
        long time = now.getTimeInMillis();
        for (Object o : ((EpgDay) days.get(0)).programs) {
            EpgItem item = (EpgItem) o;
            if (item.startTime <= time && time < item.endTime)
                return item.name;
        }
        return null;
    }
}
