package galmevel.travel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import adserver.AdServer;

import android.app.Activity;
import android.hardware.Sensor;
import android.os.Looper;

import galmevel.support.ad.StartingAdView;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import unnamed.AdDataOperator;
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
    public void showsTheStoredAdAndClosesOnItsButton() throws Exception {
        // the launcher below runs the ad SDK, which has stored the stand-in's ads
        AdManager.init(RuntimeEnvironment.getApplication(), "none");
        AdManager.requestAd();
        for (int i = 0; i < 250 && AdDataOperator.getInstance().getStartingAd() == null; i++) {
            Thread.sleep(20);
        }

        AdActivity activity = Robolectric.buildActivity(AdActivity.class).setup().get();
        StartingAdView ad = (StartingAdView) activity.findViewById(R.id.ad_view);
        for (int i = 0; i < 250 && StartingAdView.getAdImageView(ad).getDrawable() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNotNull("the ad is on screen", StartingAdView.getAdImageView(ad).getDrawable());

        activity.findViewById(R.id.ad_close).performClick();

        assertTrue(activity.isFinishing());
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
        assertEquals(AdActivity.class.getName(), shadowOf(remote).getNextStartedActivity().getComponent().getClassName());
    }
}
