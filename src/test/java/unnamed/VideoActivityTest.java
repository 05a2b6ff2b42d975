/*
 * Robolectric tests of the video screen, run against ContentServer, which is started once for the
 * class and stopped after it. Before each test the player-release receiver is registered, the SDK
 * is told no video plays, ShadowMediaPlayer is given media info for the local stream address,
 * every new shadow player is collected, and the device is put on wifi. Tests open the screen from
 * a bare list activity, the home tab or a column page, fake the creation of its surface and poll
 * with waitFor until the player reports status 2 and loading has ended. After each test the screen
 * is torn down, and waitFor holds until the player counts as released, so the next test starts
 * clean.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import contentserver.ContentServer;

import galmevel.Media.PlayView;
import galmevel.MediaPlay.VideoActivity;
import galmevel.customview.CustomListView;
import galmevel.travel.ColumnDetailActivity;
import galmevel.travel.ColumnDetailTest;
import galmevel.travel.GalmevelApplication;
import galmevel.travel.MainActivity;
import galmevel.travel.R;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

/**
 * The video screen: a channel played from a list reaches the screen with its extras and plays;
 * its controls pause and resume, switch channel and definition, keep favourites; a live channel
 * shows the track service's image; a player error ends it. Then the rules PlayerHandler's codes rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest {

    /** Where VideoEngine points the system player for live channels (the local streamer). */
    private static final String STREAM = "rtsp://127.0.0.1:8554/test.sdp";

    /**
     * Shadows of every media player created during the test, in creation order; player() returns
     * the newest.
     */
    private final ArrayList<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
    /**
     * The screen this test opened last; leave() tears it down and then waits for the player's
     * release.
     */
    private ActivityController<VideoActivity> screen;

    @BeforeClass
    public static void startServer() throws Exception {
        ContentServer.start();
    }

    @AfterClass
    public static void stopServer() {
        ContentServer.stop();
    }

    @Before
    public void host() {
        Context app = RuntimeEnvironment.getApplication();
        // The SDK core lives once a process and heard the player's release on the first app of
        // the run; this test's app gets the same receiver, and no other video plays now.
        app.registerReceiver(new VideoFinishReceiver(null), new IntentFilter("galmevel.Media.VideoEngine"));
        // playWaitsUntilThePreviousPlayerIsReleased sets this to true to make the screen hold play
        // back until the release broadcast.
        SdkEnvironment.getAppInfo().enabled = false;
        // The host's media player plays the stream the local streamer serves; the device is on wifi.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(STREAM), new ShadowMediaPlayer.MediaInfo(3600000, 50));
        // Every player the app creates is recorded, so tests can check the newest player's state
        // and source and can tell from the count that a replay began.
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            @Override
            public void onCreate(android.media.MediaPlayer player, ShadowMediaPlayer shadow) {
                players.add(shadow);
            }
        });
        // Wifi keeps the mobile-data prompt away unless a test switches networks.
        onMobileNetwork(false);
    }

    @After
    public void leave() throws Exception {
        // Tests that never opened a screen have no player to wait for.
        if (screen != null) {
            screen.pause().stop().destroy();
            screen = null;
            // The player is released on its own thread; the streamer's port must be free again.
            waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return !SdkEnvironment.getAppInfo().enabled && VideoEngine.status == 105;
                }
            });
        }
    }

    // ---------------------------------------------------------------- helpers

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Up to 1000 rounds; each advances the main looper's clock 50 ms and sleeps 10 ms of real
        // time for background threads. A condition never met fails after 50 s of looper time,
        // reporting the flag and VideoEngine.status.
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out " + SdkEnvironment.getAppInfo().enabled + " " + VideoEngine.status);
    }

    /** The list of the TV tab, as the app loads it. */
    private static ArrayList tvList() {
        // Parsed from the same path and over the same SDK URL cache the app uses, so element 0 is
        // the channel the TV tab shows first.
        return ApiParser.fetchVideos("/templates.json/recomm/tv", SdkEnvironment.getUrlCache());
    }

    /** Plays position of the TV list the way a tab list does, and opens the screen it starts. */
    private VideoActivity open(int position) {
        // A bare activity stands in for the tab; playFromList starts the screen from it, and
        // opened() reads the started intent back.
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        GalmevelApplication.playFromList(list, tvList(), position);
        return opened(list);
    }

    private VideoActivity opened(Activity from) {
        // The intent the list activity started; null fails the test, since nothing was started.
        Intent started = shadowOf(from).getNextStartedActivity();
        assertNotNull(started);
        // setup() runs create, start and resume; keeping the controller in screen lets leave()
        // tear it down.
        screen = Robolectric.buildActivity(VideoActivity.class, started).setup();
        return screen.get();
    }

    /** The window system makes the video's surface. */
    private static void makeSurface(VideoActivity activity) {
        PlayView view = VideoActivity.getVideoView(activity);
        SurfaceHolder holder = view.getHolder();
        // Calls surfaceCreated on each callback registered with the view's fake holder; without it
        // the screen has no surface, and streamThatNeverPlaysTimesOutAfterAMinute relies on that.
        for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
    }

    private VideoActivity playFromList(int position) throws Exception {
        VideoActivity activity = open(position);
        makeSurface(activity);
        waitForPlaying(activity);
        return activity;
    }

    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void onMobileNetwork(boolean mobile) {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Connected and available, with subtype 0; only the type differs between mobile and wifi.
        NetworkInfo network = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                mobile ? ConnectivityManager.TYPE_MOBILE : ConnectivityManager.TYPE_WIFI, 0, true,
                NetworkInfo.State.CONNECTED);
        // A device names its network types; the shadow leaves the name out.
        try {
            Field name = NetworkInfo.class.getDeclaredField("mTypeName");
            name.setAccessible(true);
            name.set(network, mobile ? "MOBILE" : "WIFI");
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        shadowOf(connectivity).setActiveNetworkInfo(network);
    }

    private static void waitForPlaying(final VideoActivity activity) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Status 2 is what the tests see while playing (pausing gives 3); loading must
                // also be over, so the screen has left its loading state.
                return VideoActivity.getVideoView(activity).getStatus() == 2 && !activity.loading;
            }
        });
    }

    private ShadowMediaPlayer player() {
        // Throws IndexOutOfBoundsException when no player has been created yet.
        return players.get(players.size() - 1);
    }

    /** The view under root that shows text. */
    private static View withText(View root, String text) {
        // Depth-first over the children in order; the first view whose text equals text exactly
        // wins, and null means none under root.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Waits until a new player plays the screen's channel at an address containing part. */
    private void waitForReplay(final VideoActivity activity, final String part) throws Exception {
        // Taken before the wait, so only a player created after the switch counts, not the one
        // already playing.
        final int before = players.size();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return players.size() > before && VideoActivity.getVideoView(activity).getStatus() == 2
                        && VideoActivity.getChannel(activity).location.url.contains(part);
            }
        });
    }

    // ---------------------------------------------------------------- jobs

    @Test
    public void channelFromListOpensScreenWithItsExtrasAndPlays() throws Exception {
        VideoActivity activity = playFromList(0);

        Intent intent = activity.getIntent();
        // Element 0 of the TV list is channel 101; media type 2 is what the list puts in the
        // intent for it.
        assertEquals(101, intent.getIntExtra("channel_id", -1));
        assertEquals("Harbour News 24", intent.getStringExtra("channel_name"));
        assertEquals(2, intent.getIntExtra("media_type", -1));
        Channel channel = VideoActivity.getChannel(activity);
        assertEquals(101, channel.id);
        // Only the start is checked, so the address may carry more after the level file.
        assertTrue(channel.location.url.startsWith("http://live.tvstream.example/live/101/1.m3u8"));
        assertEquals(ShadowMediaPlayer.State.STARTED, player().getState());
        // The system player plays the local streamer's address, not the channel's http address.
        assertEquals(DataSource.toDataSource(STREAM), player().getDataSource());
        PlayerController controller = VideoActivity.getController(activity);
        assertEquals(View.VISIBLE, controller.controlsView.getVisibility());
        // The controls show the channel's id and name joined by a space.
        assertEquals("101 Harbour News 24", controller.channelNameView.getText().toString());
        assertFalse(VideoActivity.getLoadingView(activity).isShown());
    }

    @Test
    public void pauseButtonPausesAndPlayButtonResumes() throws Exception {
        VideoActivity activity = playFromList(0);
        PlayerController controller = VideoActivity.getController(activity);

        // The small control pauses the player and opens the full controls, where the resume button
        // is found by its text.
        controller.miniControls.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, VideoActivity.getVideoView(activity).getStatus());
        assertEquals(ShadowMediaPlayer.State.PAUSED, player().getState());
        assertEquals(View.VISIBLE, controller.fullControls.getVisibility());

        withText(controller.fullControls, activity.getString(R.string.video_resume)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, VideoActivity.getVideoView(activity).getStatus());
        assertEquals(ShadowMediaPlayer.State.STARTED, player().getState());
        assertEquals(View.GONE, controller.fullControls.getVisibility());
    }

    @Test
    public void channelPickedInAllChannelsPanelPlays() throws Exception {
        VideoActivity activity = playFromList(0);
        PlayerController controller = VideoActivity.getController(activity);

        // The panel's list is filled asynchronously, so the test waits until it holds more than
        // one item before choosing item 1.
        withText(controller.controlsView, activity.getString(R.string.video_all_channels)).performClick();
        final ChannelPanelView panel = controller.channelPanel;
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return panel.listView.getAdapter().getCount() > 1;
            }
        });
        assertEquals("102 Island Sports", panel.listView.getAdapter().getItem(1));
        // Position 1 with id 1; no row view is passed.
        panel.listView.performItemClick(null, 1, 1);

        waitForReplay(activity, "/live/102/");
        assertEquals(102, VideoActivity.getChannel(activity).id);
        assertFalse(panel.isShown());
        assertEquals("102 Island Sports", controller.channelNameView.getText().toString());
    }

    @Test
    public void favouriteStarStoresAndRemovesTheChannel() throws Exception {
        VideoActivity activity = playFromList(0);
        Channel channel = VideoActivity.getChannel(activity);
        // Removed first so the first click adds the channel whatever an earlier test left stored.
        DeviceUtils.removeHistory(channel);
        View star = VideoActivity.getController(activity).favoriteIcon;

        star.performClick();
        assertTrue(DeviceUtils.isInHistory(channel));
        assertTrue(star.isSelected());
        // The dialog's message is the localized text under 51 after adding and under 50 after
        // removing.
        assertEquals(ResourceLoader.getLocalizedText(51), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        star.performClick();
        assertFalse(DeviceUtils.isInHistory(channel));
        assertFalse(star.isSelected());
        assertEquals(ResourceLoader.getLocalizedText(50), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void definitionButtonPlaysTheAddressOfItsLevel() throws Exception {
        VideoActivity activity = playFromList(0);
        final PlayerController controller = VideoActivity.getController(activity);
        // The addresses for each definition arrive asynchronously; this channel offers two levels.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return controller.locations != null && controller.locations.size() == 2;
            }
        });
        controller.show();
        // Button 0 is selected for the level playing; button 2 is disabled because there is no
        // third address.
        assertTrue(controller.definitionButtons[0].isSelected());
        assertFalse(controller.definitionButtons[2].isEnabled());

        controller.definitionButtons[1].performClick();

        waitForReplay(activity, "/live/101/2.m3u8");
        // Button index 1 plays level 2, whose address ends in /2.m3u8.
        assertEquals(2, VideoActivity.getChannel(activity).location.urlLevel);
        controller.show();
        assertTrue(controller.definitionButtons[1].isSelected());
    }

    @Test
    public void playerErrorShowsErrorDialogWhoseButtonLeaves() throws Exception {
        ShadowMediaPlayer.MediaInfo failing = new ShadowMediaPlayer.MediaInfo(3600000, 50);
        // The error fires 2000 ms into playback, with MEDIA_ERROR_UNKNOWN as what and
        // MEDIA_ERROR_IO as extra.
        failing.scheduleErrorAtOffset(2000, android.media.MediaPlayer.MEDIA_ERROR_UNKNOWN, android.media.MediaPlayer.MEDIA_ERROR_IO);
        // Replaces the media info that host() registered for the same source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(STREAM), failing);
        final VideoActivity activity = playFromList(0);

        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowAlertDialog.getLatestAlertDialog() != null;
            }
        });
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The error dialog shows the localized text under 21, and its positive button finishes the
        // screen.
        assertEquals(ResourceLoader.getLocalizedText(21), shadowOf(dialog).getMessage());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void liveChannelPlayedFromHomeShowsTheServersTrackImage() throws Exception {
        final MainActivity home = Robolectric.setupActivity(MainActivity.class);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                CustomListView list = (CustomListView) home.findViewById(R.id.customlistview);
                return list != null && list.getChildCount() > 0;
            }
        });
        CustomListView list = (CustomListView) home.findViewById(R.id.customlistview);
        // The first row of the home list; opened(home) takes the intent MainActivity started.
        list.performItemClick(list.getChildAt(0), 0, 0);
        VideoActivity activity = opened(home);
        makeSurface(activity);
        waitForPlaying(activity);

        final ImagePanel panel = VideoActivity.getController(activity).imagePanel;
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return panel.getVisibility() == View.VISIBLE;
            }
        });
        // Loads the same picture directly and compares pixels, so the panel must show exactly what
        // the server serves for channel 101.
        InputStream in = new URL("http://img.tvstream.example/picture/101.jpg").openStream();
        Bitmap picture = BitmapFactory.decodeStream(in);
        in.close();
        assertTrue(picture.sameAs(((BitmapDrawable) panel.getDrawable()).getBitmap()));
    }

    @Test
    public void trackOfAChannelTheServerDoesNotKnowLeavesTheImagePanelHidden() throws Exception {
        ArrayList channels = tvList();
        ((Channel) channels.get(0)).identify = "live-999";
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        GalmevelApplication.playFromList(list, channels, 0);
        VideoActivity activity = opened(list);
        makeSurface(activity);
        waitForPlaying(activity);
        idleFor(100);

        // The app's requests run in order: once this one ran, the track request has been answered.
        final CountDownLatch answered = new CountDownLatch(1);
        SdkEnvironment.getUrlCache().addRequest(new Runnable() {
            public void run() {
                answered.countDown();
            }
        });
        // A request queued now runs only after the track request; 20 s bounds the wait.
        assertTrue(answered.await(20, TimeUnit.SECONDS));
        idleFor(100);
        assertEquals(View.GONE, VideoActivity.getController(activity).imagePanel.getVisibility());
    }

    // ---------------------------------------------------------------- PlayerHandler's rules

    @Test
    public void playWaitsUntilThePreviousPlayerIsReleased() throws Exception {
        // Marks a video as still playing, so the screen must not create its player yet.
        SdkEnvironment.getAppInfo().enabled = true;
        final VideoActivity activity = open(0);
        makeSurface(activity);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The address is resolved, so only the release still holds play back; a further
                // second of looper time creates no player.
                return VideoActivity.getChannel(activity).location.url != null;
            }
        });
        idleFor(1000);
        assertFalse(activity.playStarted);
        assertTrue(players.isEmpty());

        // The release broadcast lets the waiting screen start playing.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("galmevel.Media.VideoEngine"));
        waitForPlaying(activity);
    }

    @Test
    public void playRequestAfterThePlayerWasLetGoEndsTheScreenAfterThreeRetries() throws Exception {
        VideoActivity activity = playFromList(0);
        SdkEnvironment.getAppInfo().enabled = false;

        // Message 7 asks for play while no video counts as playing; the screen is still open after
        // 600 ms of looper time and finishing by 1000 ms.
        VideoActivity.getHandler(activity).sendEmptyMessage(7);
        idleFor(600);
        assertFalse(activity.isFinishing());
        idleFor(400);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void streamThatNeverPlaysTimesOutAfterAMinute() throws Exception {
        // No surface is made, so the stream never plays: no dialog at 59 s, the timeout dialog
        // (localized text 24) by 60.5 s.
        VideoActivity activity = open(0);
        idleFor(59000);
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());

        idleFor(1500);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(ResourceLoader.getLocalizedText(24), shadowOf(dialog).getMessage());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void screenLeftForHomeShowsNoControlsWhenPlayStarts() throws Exception {
        VideoActivity activity = open(0);
        // The broadcast the system sends when the user presses Home, sent before play starts.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        makeSurface(activity);
        waitForPlaying(activity);

        // Play still starts, but the screen counts itself as in the background and shows neither
        // controls nor loading view.
        assertTrue(VideoActivity.isInBackground(activity));
        assertEquals(View.GONE, VideoActivity.getController(activity).controlsView.getVisibility());
        assertFalse(VideoActivity.getLoadingView(activity).isShown());
    }

    @Test
    public void mobileNetworkWarnsBeforePlayingUntilTheUserOptsOut() throws Exception {
        onMobileNetwork(true);
        // On mobile data the prompt (localized text 25) is showing once play has started.
        VideoActivity activity = playFromList(0);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(ResourceLoader.getLocalizedText(25), shadowOf(prompt).getMessage());

        ((CheckBox) withText(prompt.getWindow().getDecorView(), activity.getString(R.string.video_prompt_never))).setChecked(true);
        // Ticking "never" and pressing the negative button dismisses the prompt, keeps the screen
        // open and turns the prompt off for this screen.
        prompt.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(prompt.isShowing());
        assertFalse(activity.isFinishing());
        assertFalse(VideoActivity.needsPrompt(activity));
    }

    @Test
    public void switchToMobileNetworkWhilePlayingWarnsOnceAndExitLeaves() throws Exception {
        VideoActivity activity = playFromList(0);
        Context app = RuntimeEnvironment.getApplication();
        // A connectivity change that stays on wifi shows no dialog; only the move to mobile warns,
        // and the warning's positive button leaves the screen.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());

        onMobileNetwork(true);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(ResourceLoader.getLocalizedText(25), shadowOf(warning).getMessage());
        warning.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void onDemandVideoOfAColumnPlaysItsOwnAddressAndResumesWhereItWasLeft() throws Exception {
        String url = "http://live.tvstream.example/vod/501/1.m3u8";
        // The on-demand address is played directly, so it needs its own media info.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(3600000, 50));
        ColumnDetailActivity column = ColumnDetailTest.openTravelColumn();
        column.findViewById(R.id.column_play).performClick();
        VideoActivity activity = opened(column);
        makeSurface(activity);
        waitForPlaying(activity);
        assertEquals(DataSource.toDataSource(url), player().getDataSource());
        // Two minutes of looper time move the player to at least 120,000 ms before the back key
        // finishes the screen.
        idleFor(120000);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
        // Called directly to tear down and wait for the release; it also clears screen, so @After
        // does not tear this screen down again.
        leave();

        column.findViewById(R.id.column_play).performClick();
        activity = opened(column);
        makeSurface(activity);
        waitForPlaying(activity);
        // The second open resumes from the stored position rather than from zero.
        assertTrue(player().getCurrentPositionRaw() >= 120000);
    }
}
