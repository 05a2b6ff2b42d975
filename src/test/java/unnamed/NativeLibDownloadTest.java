/*
 * Tests the prompt-and-download flow for the native player libraries under Robolectric against the
 * local LibServer. Playing a channel in play mode 1 without the libraries shows an AlertDialog.
 * Confirming it brings up a ProgressDialog whose bar spans both library files. The tests then
 * watch that bar, the files in the activity's files directory and the VideoActivity intent that
 * follows. Partial downloads are kept as .so.tmp files carrying a DownloadHeader. CpuUtils must
 * report an ABI before any test runs, because the library file names come from it.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import galmevel.MediaPlay.VideoActivity;
import galmevel.travel.GalmevelApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.Callable;

import libserver.LibServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * A channel that wants the native player asks for its libraries when they are missing: the
 * download writes both, with progress, and then plays; cancel, or a download that fails, plays
 * without them, and a library cut short is resumed the next time.
 */
@RunWith(RobolectricTestRunner.class)
public class NativeLibDownloadTest {

    private Activity activity;

    @BeforeClass
    public static void startServer() throws Exception {
        LibServer.start();
    }

    @AfterClass
    public static void stopServer() {
        LibServer.stop();
    }

    @Before
    public void open() throws Exception {
        // setup takes the activity through its lifecycle to resume, so it has a files directory
        // and can host dialogs.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // the SDK core's CPU check names the libraries
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Polled because the CPU check completes asynchronously, and library(i) reads the
                // file names that depend on it.
                return CpuUtils.getCpuAbi() != null;
            }
        });
    }

    @After
    public void removeLibraries() {
        // Deletes finished libraries and .tmp partials from the top level of the files directory,
        // so no test starts with a library or a partial another test left behind.
        for (File file : activity.getFilesDir().listFiles()) {
            if (file.getName().endsWith(".so") || file.getName().endsWith(".so.tmp")) {
                file.delete();
            }
        }
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Up to 1000 rounds, each advancing the main looper's clock by 10 ms and sleeping 10 ms,
        // so about 10 s of real time before it fails.
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    /** Plays a channel in play mode 1, which asks for the native libraries, and confirms. */
    private ProgressDialog playAndDownload() {
        Channel channel = new Channel();
        channel.id = 101;
        channel.name = "Harbour News 24";
        channel.location.url = "http://live.tvstream.example/vod/harbour.mp4";
        channel.playMode = 1;
        // After removeLibraries the libraries are missing, so playChannel must show the prompt
        // instead of starting playback.
        GalmevelApplication.playChannel(activity, channel);

        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(prompt.isShowing());
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work the click posted, after which the latest alert dialog is the
        // download's ProgressDialog.
        shadowOf(Looper.getMainLooper()).idle();
        return (ProgressDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    private File library(int i) {
        return new File(activity.getFilesDir(), CpuUtils.getLibFileNames()[i]);
    }

    /**
     * Finds the download worker by its thread name, FileDownloader, among all threads in the JVM.
     */
    private static boolean downloading() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().equals("FileDownloader") && thread.isAlive()) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void downloadWritesBothLibrariesWithProgressThenPlays() throws Exception {
        final ProgressDialog progress = playAndDownload();

        final boolean[] seen = new boolean[2];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                int value = progress.getProgress();
                // Sampled on every poll: a value strictly between 0 and 50 shows progress inside
                // the first file, and one strictly between 50 and 100 shows progress inside the
                // second.
                seen[0] |= value > 0 && value < 50;
                seen[1] |= value > 50 && value < 100;
                // peek leaves the intent queued, so getNextStartedActivity can still read it
                // below.
                return shadowOf(activity).peekNextStartedActivity() != null;
            }
        });

        // each library is half of the bar
        assertTrue(seen[0]);
        assertTrue(seen[1]);
        assertEquals(100, progress.getProgress());
        assertFalse(progress.isShowing());
        for (int i = 0; i < 2; i++) {
            // Each finished file must match LibServer.body byte for byte, and its .tmp partial
            // must no longer exist.
            assertArrayEquals(LibServer.body(library(i).getName()), Files.readAllBytes(library(i).toPath()));
            assertFalse(new File(library(i).getPath() + ".tmp").exists());
        }
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("Harbour News 24", play.getStringExtra("channel_name"));
    }

    @Test
    public void aRefusedDownloadPlaysWithoutAndAnInterruptedOneIsResumedNextTime() throws Exception {
        // With the server down, confirming must still end in playback once the progress dialog
        // closes; getNextStartedActivity consumes that intent.
        LibServer.stop();
        try {
            ProgressDialog refused = playAndDownload();
            waitFor(() -> !refused.isShowing());
            assertEquals(VideoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        } finally {
            LibServer.start();
        }

        ProgressDialog interrupted = playAndDownload();
        // Stopping the server once progress passes 10 cuts the first library short partway.
        waitFor(() -> interrupted.getProgress() > 10);
        LibServer.stop();
        try {
            waitFor(() -> !interrupted.isShowing());
        } finally {
            LibServer.start();
        }
        // The failed download still starts playback. Library 0 exists only as its partial, which
        // must be more than 256 bytes but less than 256 + LibServer.SIZE.
        assertNotNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(library(0).exists());
        File partial = new File(library(0).getPath() + ".tmp");
        assertTrue(partial.length() > 256 && partial.length() < 256 + LibServer.SIZE);
        int stoppedAt = interrupted.getProgress();

        // The third attempt must resume from the partial, so its first nonzero progress is no
        // lower than where the interrupted run stopped. The earlier intents were consumed, so the
        // peek below sees this run's intent.
        ProgressDialog resumed = playAndDownload();
        waitFor(() -> resumed.getProgress() > 0);
        assertTrue(resumed.getProgress() >= stoppedAt);
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertArrayEquals(LibServer.body(library(0).getName()), Files.readAllBytes(library(0).toPath()));
        assertFalse(partial.exists());
    }

    @Test
    public void aPartialFileWithALongNameReadsBackItsHeaderAndIsLeftClosed() throws Exception {
        // The name is 3 + 130 + 7 = 140 characters and is stored in the header, to check that such
        // a long name still reads back.
        File partial = new File(activity.getFilesDir(), "lib" + "x".repeat(130) + ".so.tmp");
        DownloadHeader header = new DownloadHeader((byte) 0);
        header.fileName = partial.getName();
        header.fileSize = LibServer.SIZE;
        try (OutputStream output = new FileOutputStream(partial)) {
            assertTrue(FileDownloader.writeHeader(output, header));
        }

        assertEquals(LibServer.SIZE, FileDownloader.readHeader(partial).fileSize);
        // Lists this process's open descriptors through /proc/self/fd; after readHeader returns,
        // none may resolve to the partial file.
        for (String fd : new File("/proc/self/fd").list()) {
            assertNotEquals(partial.getCanonicalPath(), new File("/proc/self/fd", fd).getCanonicalPath());
        }
    }

    @Test
    public void cancelStopsTheDownloadAndPlaysWithoutIt() throws Exception {
        final ProgressDialog progress = playAndDownload();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return progress.getProgress() > 0;
            }
        });

        // The progress dialog's positive button is the cancel action here.
        progress.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(progress.isShowing());
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertNotNull(play);
        assertEquals(VideoActivity.class.getName(), play.getComponent().getClassName());
        // Waits for the FileDownloader thread to end, then sleeps 300 ms to confirm the bar has
        // stopped moving.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !downloading();
            }
        });
        int stoppedAt = progress.getProgress();
        Thread.sleep(300);
        assertEquals(stoppedAt, progress.getProgress());
        // Stopped below 50, so inside the first library. Unlike a failed download, cancel leaves
        // no .tmp partial to resume, and neither library exists.
        assertTrue(stoppedAt < 50);
        assertFalse(library(0).exists());
        assertFalse(new File(library(0).getPath() + ".tmp").exists());
        assertFalse(library(1).exists());
    }
}
