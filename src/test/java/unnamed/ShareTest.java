package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import contentserver.ContentServer;
import socialserver.SocialServer;

import galmevel.Media.PlayView;
import galmevel.MediaPlay.VideoActivity;
import galmevel.travel.GalmevelApplication;
import galmevel.travel.OauthActivity;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

/**
 * Sharing from the video screen: the share button opens the sign-in panel of the networks
 * offered; a network signs in through its OAuth screen; the share panel posts the channel to
 * every signed-in network and logs the post; a network's expired-session answer signs it out; a
 * declined sign-in leaves it signed out. The networks are the sign-in stand-in (stubs/socialserver).
 */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    private static final String STREAM = "rtsp://127.0.0.1:8554/test.sdp";

    /**
     * Kept so teardown can close the video screen; it stays null if a test never played anything.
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
    public void host() throws Exception {
        SocialServer.start();
        Context app = RuntimeEnvironment.getApplication();
        // The SDK core lives once a process; this test's app starts it anew, so that what it saves
        // goes to this app's files.
        SdkEnvironment.instance = null;
        ((GalmevelApplication) app).startSdk();
        app.registerReceiver(new VideoFinishReceiver(null), new IntentFilter("galmevel.Media.VideoEngine"));
        // The flag starts off here, and teardown waits until it is off again after the screen
        // closes.
        SdkEnvironment.getAppInfo().enabled = false;
        // The stream gets a one-hour duration and a 50 ms preparation delay in the shadow player.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(STREAM), new ShadowMediaPlayer.MediaInfo(3600000, 50));
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi NetworkInfo is made the active network, so connectivity checks in the
        // app report Wi-Fi.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // The type name is not among newInstance's arguments, so it is set to WIFI by reflection.
        Field name = NetworkInfo.class.getDeclaredField("mTypeName");
        name.setAccessible(true);
        name.set(wifi, "WIFI");
        shadowOf(connectivity).setActiveNetworkInfo(wifi);
        // No network is signed in at first.
        for (int apiType = 1; apiType <= 5; apiType++) {
            SessionManager.getInstance().clearSession(app, apiType);
        }
    }

    @After
    public void leave() throws Exception {
        SocialServer.stop();
        if (screen != null) {
            // Pause, stop and destroy run in lifecycle order; the wait that follows lets playback
            // finish stopping.
            screen.pause().stop().destroy();
            screen = null;
            waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return !SdkEnvironment.getAppInfo().enabled && VideoEngine.status == 105;
                }
            });
        }
    }

    // ---------------------------------------------------------------- helpers

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // 1000 rounds of 50 ms looper time plus a 10 ms sleep give well over 10 s before a
        // timeout.
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    /** Plays the first channel of the TV list the way a tab list does. */
    private VideoActivity play() throws Exception {
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        // Index 0 picks the first channel; playFromList starts an activity from the list screen,
        // which is picked up next.
        GalmevelApplication.playFromList(list,
                ApiParser.fetchVideos("/templates.json/recomm/tv", SdkEnvironment.getUrlCache()), 0);
        Intent started = shadowOf(list).getNextStartedActivity();
        // The intent the list screen started is used to build the real video screen.
        screen = Robolectric.buildActivity(VideoActivity.class, started).setup();
        final VideoActivity activity = screen.get();
        PlayView view = VideoActivity.getVideoView(activity);
        SurfaceHolder holder = view.getHolder();
        // There is no real surface, so the holder callbacks are fired by hand to start playback.
        for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Waits until the view reports status 2 and the activity has finished loading.
                return VideoActivity.getVideoView(activity).getStatus() == 2 && !activity.loading;
            }
        });
        return activity;
    }

    /** The button of the n-th network offered on the sign-in panel. */
    private static View networkButton(PlayerController controller, int n) {
        // The child with id 1 inside the panel is the row of network buttons, and n indexes into
        // that row.
        return ((ViewGroup) controller.weiboLoginView.getView().findViewById(1)).getChildAt(n);
    }

    /**
     * Taps network button n of the sign-in panel, approves (or denies) on the network's sign-in
     * page the screen shows, as its user would, and hands the screen's result back to the video
     * screen. Returns the sign-in screen.
     */
    private static OauthActivity signIn(VideoActivity video, int n, boolean approve) throws Exception {
        PlayerController controller = VideoActivity.getController(video);
        networkButton(controller, n).performClick();
        // The click must have started an activity for a result; its intent is checked and then
        // used to build the sign-in screen.
        final ShadowActivity.IntentForResult request = shadowOf(video).getNextStartedActivityForResult();
        assertEquals(OauthActivity.class.getName(), request.intent.getComponent().getClassName());
        final OauthActivity oauth = Robolectric.buildActivity(OauthActivity.class, request.intent).setup().get();
        final WebView web = (WebView) ((ViewGroup) oauth.findViewById(android.R.id.content)).getChildAt(0);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The screen loads its page only after setup, so the wait lasts until the WebView
                // has a URL.
                return shadowOf(web).getLastLoadedUrl() != null;
            }
        });
        // The shadow WebView fetches nothing, so the page is requested directly, with the user's
        // choice appended as the approve parameter.
        HttpURLConnection page = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl() + "&approve="
                + (approve ? "yes" : "no")).openConnection();
        // Redirects are not followed, so the 302 Location, where the page would send the browser,
        // can be handed to the WebViewClient.
        page.setInstanceFollowRedirects(false);
        assertEquals(302, page.getResponseCode());
        String answer = page.getHeaderField("Location");
        page.disconnect();
        // The client must claim that callback URL; handling it is what lets the sign-in screen
        // finish with a result.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, answer));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return oauth.isFinishing();
            }
        });
        // Activities built separately do not pass results to each other, so the sign-in screen's
        // result is delivered to the video screen by hand, with the original request intent.
        shadowOf(video).receiveResult(request.intent, shadowOf(oauth).getResultCode(), shadowOf(oauth).getResultIntent());
        return oauth;
    }

    private static Set<String> dialogMessages() {
        Set<String> messages = new HashSet<String>();
        // Collects the messages of all alert dialogs shown so far; the set drops duplicates.
        for (Dialog dialog : ShadowAlertDialog.getShownDialogs()) {
            if (dialog instanceof android.app.AlertDialog) {
                messages.add(String.valueOf(shadowOf((android.app.AlertDialog) dialog).getMessage()));
            }
        }
        return messages;
    }

    // ---------------------------------------------------------------- jobs

    @Test
    public void shareButtonShowsTheSignInPanelWithTheNetworksOffered() throws Exception {
        PlayerController controller = VideoActivity.getController(play());

        controller.shareButton.performClick();

        assertEquals(View.VISIBLE, controller.weiboLoginView.getView().getVisibility());
        ViewGroup row = (ViewGroup) controller.weiboLoginView.getView().findViewById(1);
        // Five network buttons, none selected, because setup cleared every session.
        assertEquals(5, row.getChildCount());
        for (int i = 0; i < 5; i++) {
            assertFalse(row.getChildAt(i).isSelected());
        }
        // Opening the panel hides the player controls.
        assertEquals(View.GONE, controller.controlsView.getVisibility());
    }

    @Test
    public void signingInThroughTheOauthScreenKeepsTheSessionAndThePanelShowsIt() throws Exception {
        VideoActivity video = play();
        PlayerController controller = VideoActivity.getController(video);
        controller.shareButton.performClick();

        // Button 0 corresponds to api type 1, as the checks below rely on.
        OauthActivity oauth = signIn(video, 0, true);

        assertEquals(Activity.RESULT_OK, shadowOf(oauth).getResultCode());
        SignApi sina = SignManager.getInstance().getSignApi(1);
        assertTrue(sina.isEnabled());
        // The session key must be 1001, the same value the content log later records as the user.
        assertEquals("1001", sina.key);
        // The type-1 token is persisted in the galmevel_sessions preferences under token1.
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("galmevel_sessions", 0).contains("token1"));
        // The panel stays open after sign-in, and only the signed-in network's button is selected.
        assertEquals(View.VISIBLE, controller.weiboLoginView.getView().getVisibility());
        assertTrue(networkButton(controller, 0).isSelected());
        assertFalse(networkButton(controller, 1).isSelected());
    }

    @Test
    public void shareSendsTheChannelToEachSignedInNetworkAndLogsThePost() throws Exception {
        VideoActivity video = play();
        final PlayerController controller = VideoActivity.getController(video);
        controller.shareButton.performClick();
        signIn(video, 0, true);
        // The fifth network signs its requests with OAuth 1.0; the stand-in checks the signatures.
        signIn(video, 4, true);
        ((ViewGroup) controller.weiboLoginView.getView()).getChildAt(1).performClick();

        // With the sign-in panel closed, a second tap on share now opens the share panel.
        controller.shareButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, controller.shareHolder.panel.getVisibility());
        // The view's status changes from the 2 seen after play to 3 while the panel is open.
        assertEquals(3, VideoActivity.getVideoView(video).getStatus());
        // The app's request queue is busy meanwhile.
        CountDownLatch busy = new CountDownLatch(1);
        // This task holds the app's request queue for up to 10 s, so the posts counted below must
        // get through while the queue is still blocked.
        SdkEnvironment.getUrlCache().addRequest(() -> {
            try {
                busy.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
            }
        });
        ((ViewGroup) controller.shareHolder.panel).getChildAt(1).performClick();

        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Two posts at the networks and one logged post on the content server; the wait
                // ends before the blocking task is released.
                return SocialServer.posts().size() == 2 && ContentServer.posts().size() == 1;
            }
        });
        // Frees the blocking task so the queue drains before teardown.
        busy.countDown();
        Set<Integer> networks = new HashSet<Integer>();
        for (SocialServer.Post post : SocialServer.posts()) {
            networks.add(post.apiType);
            assertTrue(post.text, post.text.startsWith("Watching Harbour News 24"));
            // Sina Weibo's post carries the share info's picture, downloaded before the posts start.
            assertEquals(post.toString(), post.apiType == 1, post.picture);
        }
        // Exactly the two signed-in types, 1 and 5, received posts.
        assertEquals(new HashSet<Integer>(java.util.Arrays.asList(1, 5)), networks);
        // Only the Sina Weibo answer names its post; the blog API gets the user, text and channel.
        List<?> logged = ContentServer.posts().get(0);
        // The log row must carry the user key first, then the text and the channel id, and 1 at
        // index 8.
        assertEquals("1001", logged.get(0));
        assertTrue(String.valueOf(logged.get(1)).startsWith("Watching Harbour News 24"));
        assertEquals("101", logged.get(2));
        assertEquals(1, ((Number) logged.get(8)).intValue());
        // The share panel closes once sharing is done.
        assertEquals(View.GONE, controller.shareHolder.panel.getVisibility());
    }

    @Test
    public void expiredSessionAnswersSignTheNetworkOut() throws Exception {
        VideoActivity video = play();
        PlayerController controller = VideoActivity.getController(video);
        controller.shareButton.performClick();
        signIn(video, 0, true);
        // Button 3 corresponds to api type 4, whose sign-in is fetched below.
        signIn(video, 3, true);
        ((ViewGroup) controller.weiboLoginView.getView()).getChildAt(1).performClick();
        // Sina Weibo's token runs out at the network; Facebook's token has run out by its own expiry.
        SocialServer.expireSessions(1);
        SignApi facebook = SignManager.getInstance().getSignApi(4);
        // The token string is kept but its expiry is set one second in the past, so this network
        // is treated as signed out and gets no post.
        facebook.token = new AccessToken(facebook.token.token, System.currentTimeMillis() - 1000);

        controller.shareButton.performClick();
        ((ViewGroup) controller.shareHolder.panel).getChildAt(1).performClick();

        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // One dialog is expected for each signed-out network, so the wait is for at least
                // two.
                return dialogMessages().size() >= 2;
            }
        });
        assertFalse(SignManager.getInstance().getSignApi(1).isEnabled());
        assertFalse(facebook.isEnabled());
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("galmevel_sessions", 0).contains("token1"));
        // Both dialogs use the same localized format, each filled with a different localized text.
        assertTrue(dialogMessages().contains(String.format(ResourceLoader.getLocalizedText(64), ResourceLoader.getLocalizedText(31))));
        assertTrue(dialogMessages().contains(String.format(ResourceLoader.getLocalizedText(64), ResourceLoader.getLocalizedText(80))));
        // Neither network received a post.
        assertTrue(SocialServer.posts().isEmpty());
    }

    @Test
    public void declinedSignInLeavesTheNetworkSignedOut() throws Exception {
        VideoActivity video = play();
        PlayerController controller = VideoActivity.getController(video);
        controller.shareButton.performClick();

        // Passing false appends approve=no, so the page redirects with a refusal.
        OauthActivity oauth = signIn(video, 0, false);

        // The sign-in screen finishes cancelled, the network stays disabled and no token is
        // stored.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(oauth).getResultCode());
        assertFalse(SignManager.getInstance().getSignApi(1).isEnabled());
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("galmevel_sessions", 0).contains("token1"));
        // The panel stays open with the first button unselected, ready for another attempt.
        assertEquals(View.VISIBLE, controller.weiboLoginView.getView().getVisibility());
        assertFalse(networkButton(controller, 0).isSelected());
    }
}
