/*
 * Drives the TV remote control under Robolectric. A TvDevice is started on its default port before
 * each test and stopped after it, and the content server runs for the whole class. connect()
 * clicks the connect menu, waits for the search to find the TV, picks the first device and waits
 * until the TVController reports connected. openRemote then starts ControllerActivity through
 * GalmevelApplication.playFromList and builds it from the started intent. The TV answers on other
 * threads, so waitFor alternates idling with short sleeps. idleFor moves the looper clock forward
 * so that timed steps run, such as the search wait, connect wait and heartbeat probes.
 */
package galmevel.travel;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import contentserver.ContentServer;

import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import tvdevice.TvDevice;

import unnamed.ApiParser;
import unnamed.Channel;
import unnamed.SdkEnvironment;
import unnamed.TVController;

/**
 * The TV remote control against the TV stand-in on 127.0.0.1: search and connect from the main
 * screen, the remote screen's commands and the TV's answers, chat, disconnect and the heartbeat.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteControlTest {

    /**
     * A new TV per test, so received commands, volume and connection state never carry over
     * between tests.
     */
    private TvDevice tv;

    @BeforeClass
    public static void startServer() throws Exception {
        // The settings runs point at 127.0.0.1: the search broadcast and the ad channel's stream.
        System.setProperty("galmevel.tv.address", "127.0.0.1");
        System.setProperty("galmevel.ad.stream.host", "127.0.0.1");
        // The properties are set before the server starts and before any activity exists to read
        // them.
        ContentServer.start();
    }

    @AfterClass
    public static void stopServer() {
        ContentServer.stop();
    }

    @Before
    public void startTv() throws Exception {
        // These statics outlive activities, so a controller or channel index left by an earlier
        // test would otherwise leak into this one.
        ControllerActivity.tvController = null;
        ControllerActivity.lastChannelIndex = -1;
        // This name is the one the device list must show.
        tv = new TvDevice("Living Room TV");
        tv.start(TvDevice.DEFAULT_PORT);
    }

    @After
    public void stopTv() {
        tv.stop();
    }

    @Test
    public void searchFindsTheTvAndConnectingReachesConnected() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The click opens a progress dialog whose message is checked at once.
        main.findViewById(R.id.menu_connect).performClick();
        assertEquals(main.getString(R.string.searchingDevice), messageOf(ShadowDialog.getLatestDialog()));
        TVController controller = MainActivity.getMenuController(main);
        // The search results fill when the TV's answer arrives on another thread.
        waitFor("the TV's answer to the search", () -> controller.connector.getSearchResults().length > 0);
        // Moving the clock 2 s runs the delayed step that replaces the progress dialog with the
        // device list.
        shadowOf(Looper.getMainLooper()).idleFor(2, SECONDS);

        ListView devices = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.deviceList);
        assertEquals("Living Room TV", ((TextView) devices.getAdapter().getView(0, null, devices).findViewById(R.id.deviceName)).getText().toString());
        // Position 0 picks the first and only device found.
        devices.performItemClick(null, 0, 0);
        waitFor("connected", controller::isConnected);

        assertTrue(tv.connected());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // A dialog with no message view means no error prompt has replaced it.
        assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.message));
        // Past the 2 s of the connect wait no fail prompt comes.
        shadowOf(Looper.getMainLooper()).idleFor(2, SECONDS);
        assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.message));
    }

    @Test
    public void searchWithoutTvOffersRetryThatFindsItLater() throws Exception {
        // A TV that does not answer leaves the search empty, so after 2 s the no-device dialog
        // offers a retry.
        tv.setAnswering(false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.menu_connect).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(2, SECONDS);
        Dialog noDevice = ShadowDialog.getLatestDialog();
        assertTrue(noDevice.isShowing());
        assertEquals(main.getString(R.string.tryAgain), ((TextView) noDevice.findViewById(R.id.ok)).getText().toString());

        // The TV answers again before the retry, so the second search can find it.
        tv.setAnswering(true);
        noDevice.findViewById(R.id.ok).performClick();
        TVController controller = MainActivity.getMenuController(main);
        waitFor("the TV's answer to the second search", () -> controller.connector.getSearchResults().length > 0);
        shadowOf(Looper.getMainLooper()).idleFor(2, SECONDS);
        // The retry dismisses the old dialog, and the new list holds exactly one device.
        assertFalse(noDevice.isShowing());
        assertEquals(1, ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.deviceList)).getAdapter().getCount());
    }

    @Test
    public void tvWithAnotherControllerRefusesWithAlreadyConnected() throws Exception {
        // Another client opens its own socket and sends a connect message first. The message is
        // text lines ended by an empty line.
        Socket other = new Socket("127.0.0.1", TvDevice.DEFAULT_PORT);
        OutputStream out = other.getOutputStream();
        out.write("connect\ndevName Other phone\nconnection IP\n\n".getBytes(StandardCharsets.UTF_8));
        out.flush();
        waitFor("the other phone connected", tv::connected);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.menu_connect).performClick();
        TVController controller = MainActivity.getMenuController(main);
        waitFor("the TV's answer to the search", () -> controller.connector.getSearchResults().length > 0);
        shadowOf(Looper.getMainLooper()).idleFor(2, SECONDS);
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.deviceList)).performItemClick(null, 0, 0);
        // Once the TV has logged at least three commands, the sleep lets its reply cross the
        // socket, and the 2 s idle runs the delayed steps that show the result.
        waitFor("the refusal", () -> tv.received().size() >= 3);
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idleFor(2, SECONDS);

        // The controller stays disconnected and shows the already-connected error.
        assertFalse(controller.isConnected());
        assertEquals(main.getString(R.string.error_device_already_connected), messageOf(ShadowDialog.getLatestDialog()));
        other.close();
    }

    @Test
    public void openingTheRemoteScreenPlaysTheChannelOnTheTv() throws Exception {
        MainActivity main = connect();
        ControllerActivity remote = openRemote(main, "tv", 0);

        // The URL is set once the TV has received the play command for the first channel.
        waitFor("the channel on the TV", () -> tv.url() != null);
        assertTrue(tv.url(), tv.url().startsWith("http://live.tvstream.example/"));
        assertTrue(tv.playing());

        remote.findViewById(R.id.next_channel).performClick();
        // A second "view" command marks the switch to the next channel, which moves the index from
        // 0 to 1.
        waitFor("the next channel on the TV", () -> Collections.frequency(tv.received(), "view") == 2);
        assertEquals(1, ControllerActivity.lastChannelIndex);
    }

    @Test
    public void adChannelPlaysTheStreamFromTheSettingAndAChannelWithoutUrlCloses() throws Exception {
        MainActivity main = connect();
        // The first channel has no type set, and the second one has an id the server does not
        // know, so it has no stream.
        Channel ad = new Channel();
        ad.id = 7361;
        ad.name = "KFC ad";
        Channel unknown = new Channel();
        unknown.id = 9999;
        unknown.name = "Gone";
        unknown.type = 1;
        ArrayList channels = new ArrayList();
        channels.add(ad);
        channels.add(unknown);

        // Position 0 starts the remote screen on the ad channel.
        GalmevelApplication.playFromList(main, channels, 0);
        ControllerActivity remote = Robolectric.buildActivity(ControllerActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        waitFor("the ad stream on the TV", () -> tv.url() != null);
        // The ad channel's stream is built from the "galmevel.ad.stream.host" property instead of
        // a server URL.
        assertEquals("http://127.0.0.1/v4/index_128k.m3u8", tv.url());

        // Moving to the channel without a URL closes the screen with the emptyChannel toast and
        // resets lastChannelIndex to -1.
        remote.findViewById(R.id.next_channel).performClick();
        waitFor("the screen closing", remote::isFinishing);
        assertEquals(main.getString(R.string.emptyChannel), ShadowToast.getTextOfLatestToast());
        assertEquals(-1, ControllerActivity.lastChannelIndex);
    }

    @Test
    public void pauseVolumeMuteAndFullScreenReachTheTvAndShowItsAnswers() throws Exception {
        MainActivity main = connect();
        ControllerActivity remote = openRemote(main, "travel", 0);
        waitFor("the video on the TV", tv::playing);
        TVController controller = ControllerActivity.getDevice(remote);
        // controller.scanner holds the state the TV reports back. 30 is the volume it reports
        // before any change.
        waitFor("the TV's volume", () -> controller.scanner.volume == 30);
        // The extra second lets the screen refresh its views from the scanner.
        shadowOf(Looper.getMainLooper()).idleFor(1, SECONDS);
        TextView volumeText = (TextView) remote.findViewById(R.id.volume_text);
        assertEquals("30", volumeText.getText().toString());

        ImageView play = (ImageView) remote.findViewById(R.id.play_control);
        // Pause is confirmed only when the TV has logged "pause" and the scanner shows it stopped.
        // The icon then switches to play.
        play.performClick();
        waitFor("the TV's pause answer", () -> tv.received().contains("pause") && !controller.scanner.playing);
        assertFalse(tv.playing());
        assertEquals(R.drawable.play, shadowOf(play.getDrawable()).getCreatedFromResId());

        SeekBar bar = (SeekBar) remote.findViewById(R.id.volume_bar);
        // setProgress does not call onStopTrackingTouch, so the test calls it directly to send the
        // new volume as a drag would.
        bar.setProgress(55);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        waitFor("the TV's volume set", () -> tv.volume() == 55);
        assertEquals("55", volumeText.getText().toString());

        ImageView sound = (ImageView) remote.findViewById(R.id.volume_toggle);
        // The first tap mutes. The icon changes only after the TV's answer sets scanner.muted.
        sound.performClick();
        waitFor("the TV's mute answer", () -> controller.scanner.muted);
        assertEquals(R.drawable.sound_image_disable, shadowOf(sound.getDrawable()).getCreatedFromResId());
        // The next tap follows the TV's answer: it unmutes and restores the bar.
        sound.performClick();
        waitFor("the TV's unmute answer", () -> !controller.scanner.muted);
        assertFalse(tv.muted());
        assertEquals(55, bar.getProgress());

        ImageView screen = (ImageView) remote.findViewById(R.id.screen_toggle);
        // The screen toggle switches the TV into full screen, and a second tap switches it back.
        screen.performClick();
        waitFor("the TV in full screen", tv::fullScreen);
        assertEquals(R.drawable.zoom_in, shadowOf(screen.getDrawable()).getCreatedFromResId());
        screen.performClick();
        waitFor("the TV back to its size", () -> !tv.fullScreen() && !controller.scanner.fullScreen);
    }

    @Test
    public void chatMessageReachesTheTvWithItsEmojiTags() throws Exception {
        MainActivity main = connect();
        ControllerActivity remote = openRemote(main, "tv", 0);
        TVController controller = ControllerActivity.getDevice(remote);

        remote.findViewById(R.id.chat_toggle).performClick();
        waitFor("the TV's chat answer", () -> controller.scanner.chatting);
        // The chat panel appears after a delay, which the 2.1 s idle covers.
        shadowOf(Looper.getMainLooper()).idleFor(2100, MILLISECONDS);
        assertEquals(View.VISIBLE, remote.findViewById(R.id.chat_panel).getVisibility());

        remote.findViewById(R.id.expression_button).performClick();
        GridView emoji = (GridView) remote.findViewById(R.id.expression_grid);
        assertEquals(View.VISIBLE, emoji.getVisibility());
        // Picking grid position 2 puts that emoji's tag into the input ahead of the typed text.
        emoji.performItemClick(null, 2, 2);
        EditText input = (EditText) remote.findViewById(R.id.chat_input);
        input.append(" hello");
        remote.findViewById(R.id.send_message).performClick();

        waitFor("the message on the TV", () -> !tv.messages().isEmpty());
        assertEquals("<img src=\"呲牙\"/> hello", tv.messages().get(0));
        // Sending clears the input field.
        assertEquals("", input.getText().toString());

        remote.findViewById(R.id.chat_toggle).performClick();
        waitFor("the chat ended", () -> !tv.chatting() && !controller.scanner.chatting);
        // The 1.5 s idle lets the panel's delayed hide run.
        shadowOf(Looper.getMainLooper()).idleFor(1500, MILLISECONDS);
        assertEquals(View.GONE, remote.findViewById(R.id.chat_panel).getVisibility());
    }

    @Test
    public void disconnectClosesTheLinkAndTheScreen() throws Exception {
        MainActivity main = connect();
        ControllerActivity remote = openRemote(main, "tv", 0);
        waitFor("the channel on the TV", () -> tv.url() != null);

        // Disconnect finishes the screen, drops the link, resets the channel index and sends
        // "disconnect" to the TV.
        remote.findViewById(R.id.controller_disconnect).performClick();

        assertTrue(remote.isFinishing());
        assertFalse(MainActivity.getMenuController(main).isConnected());
        assertEquals(-1, ControllerActivity.lastChannelIndex);
        waitFor("the TV's side closed", () -> !tv.connected());
        assertTrue(tv.received().contains("disconnect"));
    }

    @Test
    public void tvThatStopsAnsweringIsDroppedAfterFourMissedProbes() throws Exception {
        MainActivity main = connect();
        TVController controller = MainActivity.getMenuController(main);
        // An answering TV stays connected past four probes.
        for (int probe = 2; probe <= 5; probe++) {
            shadowOf(Looper.getMainLooper()).idleFor(30, SECONDS);
            int sent = probe;
            waitFor("probe " + probe, () -> Collections.frequency(tv.received(), "check_connection") == sent);
            // Its answer arrives before the next probe is due.
            Thread.sleep(100);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(controller.isConnected());

        // With the TV silent, four more 30 s steps are still tolerated, and the fifth step drops
        // the link.
        tv.setAnswering(false);
        for (int step = 0; step < 4; step++) {
            shadowOf(Looper.getMainLooper()).idleFor(30, SECONDS);
        }
        assertTrue(controller.isConnected());
        shadowOf(Looper.getMainLooper()).idleFor(30, SECONDS);
        assertFalse(controller.isConnected());
    }

    private MainActivity connect() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.menu_connect).performClick();
        TVController controller = MainActivity.getMenuController(main);
        waitFor("the TV's answer to the search", () -> controller.connector.getSearchResults().length > 0);
        shadowOf(Looper.getMainLooper()).idleFor(2, SECONDS);
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.deviceList)).performItemClick(null, 0, 0);
        waitFor("connected", controller::isConnected);
        return main;
    }

    /** Taps a channel of a list while connected: the remote screen opens on it. */
    private static ControllerActivity openRemote(MainActivity main, String list, int position) {
        // Fetches the channel list synchronously from the server's path for the named list.
        ArrayList channels = ApiParser.fetchVideos("/templates.json/recomm/" + list, SdkEnvironment.getUrlCache());
        GalmevelApplication.playFromList(main, channels, position);
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(ControllerActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(ControllerActivity.class, started).setup().get();
    }

    private static String messageOf(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.message)).getText().toString();
    }

    /** Idles the main looper until the condition holds; the TV's answers come on other threads. */
    private static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        // Allows 10 s. The check runs before the deadline test, so a condition met on the last
        // round still passes.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            Thread.sleep(10);
        }
    }
}
