package galmevel.travel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import adserver.AdServer;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Sensor;
import android.os.Looper;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import unnamed.AdManager;
import unnamed.ShakeListener;

/**
 * The ad screen a shake opens, with the ad server stand-in's stored ad.
 */
@RunWith(RobolectricTestRunner.class)
public class AdActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        AdServer.start();
    }

    @AfterClass
    public static void stopServer() {
        AdServer.stop();
    }

    @Before
    @After
    public void stopSdk() {
        // an activity of an earlier test may have left the SDK running
        AdManager.shutdown();
    }

    @Test
    public void shakeOverTheThresholdOpensTheAdScreen() {
        // the remote screen registers the listener with itself for the accelerometer
        Activity remote = Robolectric.buildActivity(Activity.class).setup().get();
        ShakeListener listener = new ShakeListener(remote);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);

        listener.onSensorChanged(SensorEventBuilder.newBuilder(accelerometer, new float[] { 0, 0, 19 }).build());
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(remote).getNextStartedActivity());

        listener.onSensorChanged(SensorEventBuilder.newBuilder(accelerometer, new float[] { 0, 0, 20 }).build());
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(remote).getNextStartedActivity();
        assertEquals(AdActivity.class.getName(), opened.getComponent().getClassName());
        // the same shake's next reading opens no second one
        listener.onSensorChanged(SensorEventBuilder.newBuilder(accelerometer, new float[] { 0, 0, -21 }).build());
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(remote).getNextStartedActivity());

        // its button closes it
        AdActivity ad = Robolectric.buildActivity(AdActivity.class, opened).setup().get();
        ad.findViewById(R.id.ad_close).performClick();
        assertTrue(ad.isFinishing());
    }
}
