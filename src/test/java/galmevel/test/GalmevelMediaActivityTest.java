/*
 * Runs GalmevelMediaActivity under Robolectric with ShadowMediaPlayer standing in for the system
 * player, and checks playing, pausing, switching channel, a missing address, closing, and ad click
 * tracking. setUp registers the playable URLs and records each MediaPlayer as it is created, so
 * mediaPlayer holds the latest one. open or the test button builds the activity, and startSurface
 * fires the surface callbacks that let playback begin. waitFor advances the looper and sleeps in
 * turns, because the player also works on its own threads. tearDown stops any playback still
 * running before destroying the activity.
 */
package galmevel.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import adserver.AdServer;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import galmevel.MediaPlay.GalmevelLoadingView;
import galmevel.MediaPlay.GalmevelVideoView;
import galmevel.ad.AdImageView;
import galmevel.travel.R;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import unnamed.AdItem;
import unnamed.Channel;
import unnamed.GalmevelMediaPlayer;
import unnamed.ResourceLoader;
import unnamed.SdkEnvironment;

/**
 * The test player: TestActivity's button opens GalmevelMediaActivity, whose GalmevelVideoView
 * resolves and plays the channel through GalmevelMediaPlayer on the host's MediaPlayer.
 */
@RunWith(RobolectricTestRunner.class)
public class GalmevelMediaActivityTest {

    /** Where VideoEngine has the system player read a live channel: the local relay. */
    private static final String RELAY = "rtsp://127.0.0.1:8554/test.sdp";
    /**
     * FILM and OTHER_FILM are passed directly as data URIs and played as they are.
     */
    private static final String FILM = "http://127.0.0.1/vod/film.m3u8";
    private static final String OTHER_FILM = "http://127.0.0.1/vod/other.mp4";

    /**
     * volatile so the polls in waitFor see a value the create listener writes from whichever
     * thread creates the player.
     */
    private volatile MediaPlayer mediaPlayer;
    /**
     * Stays null until a test builds the activity; tearDown checks it before touching the screen.
     */
    private ActivityController<GalmevelMediaActivity> controller;

    @Before
    public void setUp() {
        // Points the code under test at the loopback host; tearDown clears it so it does not carry
        // over into other test classes.
        System.setProperty("galmevel.test.host", "127.0.0.1");
        // The host plays a stream once the run registers it.
        for (String url : new String[] {RELAY, FILM, OTHER_FILM}) {
            // MediaInfo(600000, 0): a 600,000 ms (10 min) duration and no preparation delay.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new MediaInfo(600000, 0));
        }
        // The listener fires for every MediaPlayer created and overwrites the field, so after a
        // channel switch it holds the new player.
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            @Override
            public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
                mediaPlayer = player;
            }
        });
    }

    @After
    public void tearDown() throws Exception {
        // A player still running is stopped, so the next test finds the relay port and the
        // shared engine free.
        if (controller != null && !controller.get().isDestroyed()) {
            GalmevelMediaPlayer player = GalmevelVideoView.getPlayer(videoView());
            if (player.isPlaying()) {
                GalmevelVideoView.stopPlayback(videoView());
                // surfaceView being cleared is taken as the sign that the stop has gone through.
                waitFor(() -> GalmevelVideoView.getPlayer(videoView()).surfaceView == null);
            }
            // Only an activity that is not yet destroyed is destroyed here; the back test destroys
            // its own.
            controller.destroy();
        }
        System.clearProperty("galmevel.test.host");
    }

    @Test
    public void buttonOpensMediaActivityWhichPlaysAndHidesLoadingOncePrepared() throws Exception {
        TestActivity test = Robolectric.buildActivity(TestActivity.class).setup().get();
        // Robolectric records the started activity instead of launching it, so the intent is read
        // back and built by hand.
        test.findViewById(R.id.test_play).performClick();

        Intent intent = shadowOf(test).getNextStartedActivity();
        assertEquals(GalmevelMediaActivity.class.getName(), intent.getComponent().getClassName());
        // Only the prefix is compared; anything after the ? is not checked.
        assertTrue(intent.getStringExtra("channel_url").startsWith("http://127.0.0.1/video1/index_128k.m3u8?"));

        controller = Robolectric.buildActivity(GalmevelMediaActivity.class, intent).setup();
        GalmevelLoadingView loading = GalmevelVideoView.getLoadingView(videoView());
        assertSame(videoView(), loading.getParent());
        // Right after setup, before any surface exists, the loading view sits inside the video
        // view and is visible.
        assertEquals(View.VISIBLE, loading.getVisibility());

        startSurface();
        waitFor(() -> shadowOf(mediaPlayer).getState() == ShadowMediaPlayer.State.STARTED);

        // The player reads the relay address, not the m3u8 URL carried by the intent.
        assertEquals(DataSource.toDataSource(RELAY), shadowOf(mediaPlayer).getDataSource());
        Channel playing = GalmevelVideoView.getPlayer(videoView()).channel;
        assertEquals(584, playing.id);
        assertEquals(2, GalmevelVideoView.getPlayer(videoView()).mediaType);
        assertNull(loading.getParent());
        assertEquals(View.GONE, loading.getVisibility());
        // The control bar joins the view once the loading view is gone.
        assertTrue(GalmevelVideoView.getMediaCtrlView(videoView()) instanceof MediaCtrlView);
        assertSame(videoView(), GalmevelVideoView.getMediaCtrlView(videoView()).getParent());
    }

    @Test
    public void playPauseButtonPausesAndResumesThePlayer() throws Exception {
        TestActivity test = Robolectric.buildActivity(TestActivity.class).setup().get();
        test.findViewById(R.id.test_play).performClick();
        controller = Robolectric.buildActivity(GalmevelMediaActivity.class, shadowOf(test).getNextStartedActivity()).setup();
        startSurface();
        // The control bar is also waited for, since it is attached only once the loading view is
        // gone.
        waitFor(() -> shadowOf(mediaPlayer).getState() == ShadowMediaPlayer.State.STARTED
                && GalmevelVideoView.getMediaCtrlView(videoView()) != null);
        // The play/pause control is looked up by the id test_ctrl_zoom.
        View playPause = GalmevelVideoView.getMediaCtrlView(videoView()).findViewById(R.id.test_ctrl_zoom);

        playPause.performClick();
        // performClick acts synchronously, so the state is checked without waiting; unselected
        // goes with paused, selected with playing.
        assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(mediaPlayer).getState());
        assertFalse(playPause.isSelected());

        playPause.performClick();
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(mediaPlayer).getState());
        assertTrue(playPause.isSelected());
    }

    @Test
    public void dataUriPlaysThatUrlAsMediaType4() throws Exception {
        open(new Intent(Intent.ACTION_VIEW, Uri.parse(FILM)));
        startSurface();
        waitFor(() -> shadowOf(mediaPlayer).getState() == ShadowMediaPlayer.State.STARTED);

        assertEquals(DataSource.toDataSource(FILM), shadowOf(mediaPlayer).getDataSource());
        // The data URI becomes the channel's location URL, and media type 4 is recorded for it.
        assertEquals(FILM, GalmevelVideoView.getPlayer(videoView()).channel.location.url);
        assertEquals(4, GalmevelVideoView.getPlayer(videoView()).mediaType);
    }

    @Test
    public void channelWithoutAddressReachesMediaErrorListener() throws Exception {
        Intent intent = new Intent();
        // A channel id and name with no address extra.
        intent.putExtra("channel_id", 999);
        intent.putExtra("channel_name", "No address");
        open(intent);

        // Waits for the toast the screen shows when a channel has no address.
        waitFor(() -> "没有播放地址".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(GalmevelVideoView.getPlayer(videoView()).isPlaying());
        // Both playing and loading are off after the error.
        assertFalse(GalmevelVideoView.isLoading(videoView()));
    }

    @Test
    public void backReleasesThePlayerAndClosesTheScreen() throws Exception {
        open(new Intent(Intent.ACTION_VIEW, Uri.parse(FILM)));
        startSurface();
        waitFor(() -> shadowOf(mediaPlayer).getState() == ShadowMediaPlayer.State.STARTED);

        pressBack();

        assertTrue(controller.get().isFinishing());
        // Release finishes off the test thread, so the END state is waited for.
        waitFor(() -> shadowOf(mediaPlayer).getState() == ShadowMediaPlayer.State.END);
        // The player is taken before destroy, then checked after it to show that destroy clears
        // its receiver and channel.
        GalmevelMediaPlayer player = GalmevelVideoView.getPlayer(videoView());
        controller.destroy();
        assertNull(player.videoReceiver);
        assertNull(player.channel);
    }

    @Test
    public void controlBarExitStopsPlayingAndClosesTheScreen() throws Exception {
        open(new Intent(Intent.ACTION_VIEW, Uri.parse(FILM)));
        startSurface();
        waitFor(() -> shadowOf(mediaPlayer).getState() == ShadowMediaPlayer.State.STARTED);

        GalmevelVideoView.getMediaCtrlView(videoView()).findViewById(R.id.test_ctrl_exit).performClick();

        assertTrue(controller.get().isFinishing());
        // Stopping counts as not playing before the engine's release is through.
        assertFalse(GalmevelVideoView.getPlayer(videoView()).isPlaying());
        waitFor(() -> shadowOf(mediaPlayer).getState() == ShadowMediaPlayer.State.END);
    }

    @Test
    public void backWhileLoadingOnlyWarnsFirstThenCloses() throws Exception {
        open(new Intent(Intent.ACTION_VIEW, Uri.parse(FILM)));
        // No surface yet: the player is still loading.

        pressBack();
        // The first back only shows localized text 45 and keeps the screen.
        assertFalse(controller.get().isFinishing());
        assertEquals(ResourceLoader.getLocalizedText(45), ShadowToast.getTextOfLatestToast());

        pressBack();
        // A second back closes it while still loading.
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void backTwiceBeforeTheChannelHasLoadedCloses() throws Exception {
        // The channel's loading task is held, so no play has begun.
        ShadowPausedAsyncTask.overrideExecutor(task -> { });
        open(new Intent(Intent.ACTION_VIEW, Uri.parse(FILM)));

        pressBack();
        pressBack();
        // Two backs close the screen even when nothing has started playing.
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void anotherChannelWhilePlayingSwitchesThePlayerToIt() throws Exception {
        open(new Intent(Intent.ACTION_VIEW, Uri.parse(FILM)));
        startSurface();
        waitFor(() -> shadowOf(mediaPlayer).getState() == ShadowMediaPlayer.State.STARTED);
        // Kept so the old player can still be checked after the listener points mediaPlayer at the
        // new one.
        MediaPlayer first = mediaPlayer;

        Channel other = new Channel();
        other.id = 7;
        other.location.url = OTHER_FILM;
        // playChannel is called directly on the view while the first film plays.
        videoView().playChannel(other);

        // The old stream is released, the new one loads on a new surface.
        waitFor(() -> mediaPlayer != first && GalmevelVideoView.getPlayer(videoView()).surfaceView != null);
        // The new surface needs its own callbacks fired before the new player can start.
        startSurface();
        waitFor(() -> shadowOf(mediaPlayer).getState() == ShadowMediaPlayer.State.STARTED);

        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        assertEquals(DataSource.toDataSource(OTHER_FILM), shadowOf(mediaPlayer).getDataSource());
        assertNull(GalmevelVideoView.getLoadingView(videoView()).getParent());
    }

    @Test
    public void imageAdClickIsTracked() throws Exception {
        // The ad server runs only for this test; the finally block stops it even when a step
        // fails.
        AdServer.start();
        try {
            open(new Intent(Intent.ACTION_VIEW, Uri.parse(FILM)));
            startSurface();
            waitFor(() -> GalmevelVideoView.getAdView(videoView()) != null);
            AdItem ad = new AdItem();
            ad.action = "adimage";
            ad.clickTrackUrl = "http://ads.example/ad/track?click=1";
            AdImageView view = GalmevelVideoView.getAdView(videoView());
            view.adContent = ad;
            // The hand-built item gives the view a known click-tracking address before it is
            // shown.
            view.show();

            view.performClick();

            // Checks the server's request log for the tracking URL's path and query.
            waitFor(() -> AdServer.requests().contains("/ad/track?click=1"));
        } finally {
            AdServer.stop();
        }
    }

    @Test
    public void loadingViewBuiltBeforeTheSdkStartsHasItsBackButton() throws Exception {
        // No SDK core, so no session.
        Field instance = SdkEnvironment.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // The running instance is saved and restored in finally, so later tests see the SDK as it
        // was.
        Object running = instance.get(null);
        instance.set(null, null);
        try {
            // Built with a null AttributeSet, straight from the application context.
            GalmevelLoadingView loading = new GalmevelLoadingView(RuntimeEnvironment.getApplication(), null);
            // the progress line, the back button and the ad's loading view
            assertEquals(3, loading.getChildCount());
        } finally {
            instance.set(null, running);
        }
    }

    private void open(Intent intent) throws Exception {
        // setClass aims any intent at the activity, so a VIEW intent with only a data URI reaches
        // it.
        intent.setClass(RuntimeEnvironment.getApplication(), GalmevelMediaActivity.class);
        controller = Robolectric.buildActivity(GalmevelMediaActivity.class, intent).setup();
    }

    private GalmevelVideoView videoView() {
        ViewGroup content = (ViewGroup) controller.get().findViewById(android.R.id.content);
        // The video view is the first child of the content view's first child; a change to that
        // nesting breaks every lookup that goes through here.
        return (GalmevelVideoView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
    }

    /** The host creates the video surface, once the channel has reached the player. */
    private void startSurface() throws Exception {
        // The surface's callbacks are registered only once the player has its surface view and
        // reports playing, so both are waited for.
        waitFor(() -> GalmevelVideoView.getPlayer(videoView()).getSurfaceView() != null
                && GalmevelVideoView.getPlayer(videoView()).isPlaying());
        SurfaceView surface = GalmevelVideoView.getPlayer(videoView()).getSurfaceView();
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            // Robolectric's fake holder never creates a surface by itself, so surfaceCreated is
            // called on each registered callback.
            callback.surfaceCreated(holder);
        }
    }

    private void pressBack() {
        // Only a key-down is sent; idle then runs whatever the activity posted in response.
        controller.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper, 10 ms of its clock a step, until the condition holds, while the
     * player's threads run.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Up to 500 steps of 10 ms looper time plus a 10 ms real sleep each, about 5 s of both,
        // before failing with an AssertionError.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("condition not reached");
    }
}
