package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import adserver.AdServer;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.SurfaceHolder;

import contentserver.ContentServer;

import galmevel.Media.PlayView;
import galmevel.MediaPlay.VideoActivity;
import galmevel.ad.AdImageView;
import galmevel.ad.FloatingHtmlView;
import galmevel.ad.LoadingView;
import galmevel.travel.GalmevelApplication;

import java.time.Duration;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The ads of the video screen, with its own AdEventHandler: an image ad's phone number dials, an
 * ad naming an app but no app address opens its link, and a loading ad that does not come in time
 * lets the prepared video play.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoScreenAdTest {

    private static final String STREAM = "rtsp://127.0.0.1:8554/test.sdp";

    private ActivityController<VideoActivity> screen;

    @BeforeClass
    public static void startServers() throws Exception {
        ContentServer.start();
        AdServer.start();
    }

    @AfterClass
    public static void stopServers() {
        AdServer.stop();
        ContentServer.stop();
    }

    @Before
    public void host() {
        AdManager.shutdown(); // an activity of an earlier test may have left the SDK running
        RuntimeEnvironment.getApplication().registerReceiver(new VideoFinishReceiver(null),
                new IntentFilter("galmevel.Media.VideoEngine"));
        SdkEnvironment.getAppInfo().enabled = false;
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(STREAM), new ShadowMediaPlayer.MediaInfo(3600000, 50));
    }

    @After
    public void leave() throws Exception {
        AdManager.shutdown();
        screen.pause().stop().destroy();
        // The player is released on its own thread; the streamer's port must be free again, and
        // the image the ad stand-in holds must have come (AsyncTasks run one at a time).
        for (int i = 0; i < 500 && (SdkEnvironment.getAppInfo().enabled || VideoEngine.status != 105); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        final boolean[] ran = { false };
        new android.os.AsyncTask<Void, Void, Void>() {
            protected Void doInBackground(Void... params) {
                ran[0] = true;
                return null;
            }
        }.execute();
        for (int i = 0; i < 500 && !ran[0]; i++) {
            Thread.sleep(20);
        }
    }

    /** Plays channel 101 of the TV list the way a tab list does, on the screen it starts. */
    private VideoActivity open() {
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        GalmevelApplication.playFromList(list,
                ApiParser.fetchVideos("/templates.json/recomm/tv", SdkEnvironment.getUrlCache()), 0);
        Intent started = shadowOf(list).getNextStartedActivity();
        screen = Robolectric.buildActivity(VideoActivity.class, started).setup();
        VideoActivity activity = screen.get();
        // The window system makes the video's surface.
        PlayView view = VideoActivity.getVideoView(activity);
        for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(view.getHolder());
        }
        return activity;
    }

    @Test
    public void imageAdWithPhoneNumberOpensTheDialer() {
        VideoActivity activity = open();
        AdItem ad = new AdItem();
        ad.action = "adimage_tel";
        ad.contactType = 1;
        ad.phoneNumber = "123";
        AdImageView view = VideoActivity.getAdImageView(activity);
        view.adContent = ad;
        view.show();

        view.performClick();

        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertNotNull(dial);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:123", dial.getDataString());
    }

    @Test
    public void adWithAppNameButNoAppUrlOpensItsLink() {
        VideoActivity activity = open();
        LoadingView loading = (LoadingView) VideoActivity.getLoadingView(activity).getChildAt(0);
        LoadingAdItem loadingAd = new LoadingAdItem();
        loadingAd.linkUrl = "http://127.0.0.1/ad/page.html";
        loadingAd.appName = "Ad App";
        loading.adContent = loadingAd;

        loading.onAdListener.onAdClick(loading);

        assertTrue(VideoActivity.getAdBrowser(activity).isAdLoaded());
        VideoActivity.getAdBrowser(activity).hide();

        FloatingHtmlView floating = new FloatingHtmlView(activity);
        floating.setOnAdListener(loading.onAdListener);
        FloatingAdItem floatingAd = new FloatingAdItem();
        floatingAd.linkUrl = "http://127.0.0.1/ad/page.html";
        floatingAd.appName = "Ad App";
        floating.adContent = floatingAd;

        floating.onAdListener.onAdClick(floating);

        assertTrue(VideoActivity.getAdBrowser(activity).isAdLoaded());
    }

    @Test
    public void loadingAdThatTimesOutLetsThePreparedVideoPlay() throws Exception {
        // The stand-in's ad for channel 101 is held back by the server.
        AdManager.init(RuntimeEnvironment.getApplication(), "none");
        AdManager.requestAd();
        for (int i = 0; i < 250 && AdDataOperator.getInstance().getLoadingAd(101) == null; i++) {
            Thread.sleep(20);
        }
        VideoActivity activity = open();
        for (int i = 0; i < 300 && !VideoActivity.isPrepared(activity); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertTrue(VideoActivity.isPrepared(activity));
        assertTrue("the video waits for the ad", activity.loading);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(LoadingView.TIMEOUT));

        assertFalse(activity.loading);
        assertFalse(VideoActivity.getLoadingView(activity).isShown());
    }
}
