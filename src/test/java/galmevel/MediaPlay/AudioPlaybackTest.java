/*
 * Drives the audio screen and the embedded player end to end under Robolectric. Each test that
 * plays first registers a fake stream with ShadowMediaPlayer under the exact address the player
 * will open. bindAudioService builds the service and makes every later bind return its binder, so
 * it must run before the screen or player is created. Playback is asynchronous, so the tests idle
 * the main looper in bounded polling loops before checking views, started and stopped services and
 * whether the screen is finishing.
 */
package galmevel.MediaPlay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import contentserver.ContentServer;
import galmevel.travel.GalmevelApplication;
import galmevel.travel.MainActivity;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import unnamed.ApiParser;
import unnamed.Channel;
import unnamed.GalmevelMediaPlayer;
import unnamed.OnPreparedListener;
import unnamed.SdkEnvironment;

/**
 * Audio playback: the audio screen and the embedded player play through AudioService, whose
 * binder drives AudioEngine; the engine's broadcasts end the screen. The host's MediaPlayer plays
 * the streams registered with ShadowMediaPlayer.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioPlaybackTest {

    /** The content server's address of the radio channel (105). */
    private static final String STREAM_URL = "http://live.tvstream.example/live/105/1.m3u8";
    /** The same stream with a query, as PlayUtils passes it on. */
    private static final String QUERY_URL = STREAM_URL + "?count=1";

    /**
     * Used both to build intents and, through its shadow, to read which activities and services
     * were started or stopped.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() throws Exception {
        // Started once before the first test and stopped after the last, so every test shares one
        // running server.
        ContentServer.start();
    }

    @AfterClass
    public static void stopServer() {
        ContentServer.stop();
    }

    @Test
    public void tappedRadioChannelOpensAudioScreenThatPlaysThroughServiceAndShowsControls() throws Exception {
        // MediaInfo takes the duration and the preparation delay in milliseconds: 60000 keeps the
        // stream playing through the test, and 0 prepares it at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(STREAM_URL), new ShadowMediaPlayer.MediaInfo(60000, 0));
        // Bound before the main screen exists, so any bind the audio screen makes resolves to this
        // service.
        bindAudioService();
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // The first entry of the radio list is the channel handed to playChannel below.
        Channel radio = (Channel) ApiParser.fetchVideos("/templates.json/recomm/radio", SdkEnvironment.getUrlCache()).get(0);

        GalmevelApplication.playChannel(main, radio);

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(AudioActivity.class.getName(), started.getComponent().getClassName());
        // Media type 1 is also the value openAudioScreen passes for an audio channel.
        assertEquals(1, started.getIntExtra("media_type", 0));
        // The list gives no address: the screen resolves one from the server (FallbackTask).
        AudioActivity audio = Robolectric.buildActivity(AudioActivity.class, started).setup().get();
        // Returns once the player reports playing or the poll runs out; the assertions below then
        // catch a timeout.
        idleUntilPlaying(audio);

        assertTrue(AudioActivity.getPlayer(audio).isPlaying());
        assertTrue(startedServices().contains(AudioService.class.getName()));
        MediaController controller = AudioActivity.getController(audio);
        // Once playing, the loading overlay is hidden and the controls are shown.
        assertEquals(View.GONE, controller.overlayView.getVisibility());
        assertEquals(View.VISIBLE, controller.controlView.getVisibility());
        assertEquals(STREAM_URL, SdkEnvironment.getAppInfo().playingUrl);

        // The same address again, with no query: the same stream starts over from the loading view.
        AudioActivity.playUrl(audio, STREAM_URL);
        assertEquals(View.VISIBLE, controller.overlayView.getVisibility());
    }

    @Test
    public void engineCompletionClosesScreenAndStopsService() throws Exception {
        // A 3000 ms stream ends within the 4 s the looper is advanced below, which triggers
        // completion.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(STREAM_URL), new ShadowMediaPlayer.MediaInfo(3000, 0));
        AudioService service = bindAudioService();
        AudioActivity audio = openAudioScreen(STREAM_URL);
        idleUntilPlaying(audio);

        // idleFor advances the main looper's clock, so the scheduled end of the fake stream fires
        // without waiting in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));

        assertTrue(audio.isFinishing());
        // The stopped-service intent and isStoppedBySelf together require that the service stopped
        // itself.
        assertEquals(AudioService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void engineErrorClosesScreenAndStopsService() throws Exception {
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(60000, 0);
        // The error fires 1000 ms into playback, inside the 2 s the looper is advanced below.
        info.scheduleErrorAtOffset(1000, MediaPlayer.MEDIA_ERROR_SERVER_DIED, 0);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(STREAM_URL), info);
        AudioService service = bindAudioService();
        AudioActivity audio = openAudioScreen(STREAM_URL);
        idleUntilPlaying(audio);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertTrue(audio.isFinishing());
        assertEquals(AudioService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void backClosesOverlayThenPanelThenListThenLeaves() {
        // No service bound: the loading overlay stays up.
        AudioActivity audio = openAudioScreen(STREAM_URL);
        MediaController controller = AudioActivity.getController(audio);
        // Panel and list are both opened, so each back press can be checked to close one layer at
        // a time.
        controller.showPanel(true);
        controller.showList(true);

        // The first press only hides the still visible loading overlay, leaving panel and list
        // open.
        pressBack(audio);
        assertFalse(controller.overlayView.isShown());
        assertTrue(controller.panelShown);
        pressBack(audio);
        assertFalse(controller.panelShown);
        assertTrue(controller.listShown);
        pressBack(audio);
        assertFalse(controller.listShown);
        assertFalse(audio.isFinishing());
        pressBack(audio);
        // Only the fourth press, with nothing left open, finishes the screen.
        assertTrue(audio.isFinishing());
    }

    @Test
    public void embeddedPlayerPlaysAudioTypeThroughServiceAndStopPauses() throws Exception {
        // The stream is registered under the address with the query, because that is the address
        // set on the channel below; the later check expects the background channel to hold it
        // without the query.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(QUERY_URL), new ShadowMediaPlayer.MediaInfo(60000, 0));
        bindAudioService();
        GalmevelMediaPlayer player = new GalmevelMediaPlayer(app, new RelativeLayout(app), new Handler(Looper.getMainLooper()));
        // A one-element array lets the anonymous listener set a flag that the test reads
        // afterwards, since a captured local cannot be reassigned.
        final boolean[] prepared = new boolean[1];
        player.prepareListener = new OnPreparedListener() {
            @Override
            public void onPrepared() {
                prepared[0] = true;
            }
        };
        player.mediaType = 1;
        player.channel.location.url = QUERY_URL;

        assertEquals(0, player.play());
        // At most 100 idle passes; the loop ends early once onPrepared has run.
        for (int i = 0; i < 100 && !prepared[0]; i++) {
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue(prepared[0]);
        assertTrue(player.isPlaying());
        assertTrue(startedServices().contains(AudioService.class.getName()));
        assertEquals(STREAM_URL, GalmevelMediaPlayer.backgroundChannel.location.url);

        player.stopPlayback();
        // Waits by sleeping rather than idling the looper, for at most 250 × 20 ms = 5 s.
        for (int i = 0; i < 250 && player.isPlaying(); i++) {
            Thread.sleep(20);
        }
        assertFalse(player.isPlaying());
    }

    /** AudioService as the host binds it: every bind gets this service's binder. */
    private AudioService bindAudioService() {
        // create runs onCreate only; the binder is taken directly from onBind below.
        AudioService service = Robolectric.buildService(AudioService.class).create().get();
        // Every later bindService call for this component receives this binder, so the screen
        // talks to the instance returned here.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AudioService.class),
                service.onBind(new Intent(app, AudioService.class)));
        return service;
    }

    /** The audio screen with the extras PlayUtils.playChannel gives an audio channel. */
    private AudioActivity openAudioScreen(String url) {
        Intent intent = new Intent(app, AudioActivity.class);
        intent.putExtra("media_type", 1);
        intent.putExtra("URL", url);
        intent.putExtra("channel_name", "Coast FM Radio");
        intent.putExtra("channel_id", 105);
        intent.putExtra("channel_type", 2);
        // setup takes the activity through create, start and resume, so playback begins before
        // this returns.
        return Robolectric.buildActivity(AudioActivity.class, intent).setup().get();
    }

    private static void idleUntilPlaying(AudioActivity audio) throws Exception {
        // Up to 250 rounds of one idle plus a 20 ms sleep, about 5 s; getPlayer can be null until
        // the screen creates its player.
        for (int i = 0; i < 250 && (AudioActivity.getPlayer(audio) == null || !AudioActivity.getPlayer(audio).isPlaying()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private ArrayList<String> startedServices() {
        ArrayList<String> names = new ArrayList<String>();
        // Every startService call leaves an intent here; only the class names are kept, so callers
        // can test membership with contains.
        for (Intent intent : shadowOf(app).getAllStartedServices()) {
            names.add(intent.getComponent().getClassName());
        }
        return names;
    }

    private static void pressBack(AudioActivity audio) {
        audio.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        audio.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Idling runs the work the key handling posted, so the caller's assertions see its effect.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
