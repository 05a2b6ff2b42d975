/*
 * Runs MainActivity's start-up update check against ContentServer, with the app's version forced
 * below the catalogue's release. Each test starts the server fresh, clears the SDK's remembered
 * API host, and polls the main looper with waitFor until the offer dialog appears. The tests cover
 * putting the offer off, refusing a forced offer, accepting and installing the package, and a
 * no-network notice that comes before the check.
 */
package galmevel.travel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import contentserver.ContentServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import unnamed.SdkEnvironment;

/**
 * The update check MainActivity runs at start, against the content server: an app older than its
 * release is offered the update; the package downloads and goes to the installer.
 */
@RunWith(RobolectricTestRunner.class)
public class StartUpdateTest {

    /**
     * Fetched directly by get() so the saved download can be compared with the bytes the server
     * serves.
     */
    private static final String PACKAGE = "http://api.tvstream.example/download/app-1.0.apk";

    @Before
    public void startServer() throws Exception {
        ContentServer.start();
        // SdkEnvironment has no context until the SDK has been set up once in this JVM, hence the
        // null check.
        if (SdkEnvironment.getContext() != null) {
            SdkEnvironment.getContext().getSharedPreferences("getapiurl", 0).edit().clear().commit();
        }
        Application app = RuntimeEnvironment.getApplication();
        // With 0.9 installed, the offer reads "Version 1.0 is out (you have 0.9)".
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "0.9";
    }

    @After
    public void stopServer() {
        ContentServer.stop();
    }

    @Test
    public void anUpdatePutOffShowsTheMainScreen() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        Dialog offer = waitForOffer();
        assertEquals("Version 1.0 is out (you have 0.9)", text(offer, R.id.message));
        assertEquals("Later", text(offer, R.id.cancel));
        // Home stays unselected while the offer is up; the main screen opens only once the check
        // is done.
        assertFalse(activity.findViewById(R.id.iv_menu_home).isSelected());

        offer.findViewById(R.id.cancel).performClick();
        // Idling runs whatever the Later click posted to the main thread before Home is checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.findViewById(R.id.iv_menu_home).isSelected());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aRefusedForcedUpdateFinishes() throws Exception {
        // The same catalogue, its release forced.
        File forced = File.createTempFile("catalogue", ".txt");
        // Copies the catalogue to a temporary file, with one change.
        String catalogue = new String(Files.readAllBytes(new File(ContentServer.CATALOGUE).toPath()), StandardCharsets.UTF_8);
        // With (?m), ^ and $ match at each line, so the first line starting "release=" and ending
        // "|0" keeps its text and ends in "|1" instead.
        Files.write(forced.toPath(), catalogue.replaceFirst("(?m)^(release=.*)\\|0$", "$1|1").getBytes(StandardCharsets.UTF_8));
        ContentServer.stop();
        // Same ports and key directory as before, only the catalogue file differs.
        ContentServer.start(ContentServer.HTTP_PORT, forced.getPath(), ContentServer.HTTPS_PORT, ContentServer.KEY_DIR);

        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        Dialog offer = waitForOffer();
        // A forced offer labels its cancel button Exit, and the click finishes the activity.
        assertEquals("Exit", text(offer, R.id.cancel));
        offer.findViewById(R.id.cancel).performClick();

        assertTrue(activity.isFinishing());
        assertFalse(activity.findViewById(R.id.iv_menu_home).isSelected());
        forced.delete();
    }

    @Test
    public void updateNowDownloadsThePackageAndOpensTheInstaller() throws Exception {
        // Switched on before the activity starts, so it is already in place when Update is
        // clicked.
        Settings.Secure.putInt(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.INSTALL_NON_MARKET_APPS, 1);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        waitForOffer().findViewById(R.id.ok).performClick();

        // The download runs in the background; getNextStartedActivity stays null until the
        // installer intent is started.
        Intent install = waitFor(() -> shadowOf(activity).getNextStartedActivity());
        // The test expects the package saved as tmp.apk.apk under the activity's files directory.
        File saved = new File(activity.getFilesDir(), "tmp.apk.apk");
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("file://" + saved.getAbsolutePath(), install.getDataString());
        assertArrayEquals(get(PACKAGE), Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void withoutNetworkItsNoticeGoesOnToTheCheck() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A null active network makes the device look offline to the activity.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Robolectric.setupActivity(MainActivity.class);
        // The notice is already showing once setupActivity returns, so it is read without waiting.
        Dialog notice = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.noNetwork), text(notice, R.id.message));

        notice.findViewById(R.id.ok).performClick();
        assertFalse(notice.isShowing());
        // After the notice is confirmed the check still runs, and an unforced offer follows.
        assertEquals("Later", text(waitForOffer(), R.id.cancel));
    }

    private static Dialog waitForOffer() throws Exception {
        return waitFor(() -> {
            // The no-network notice also has an ok button, so only a dialog still showing counts;
            // a dismissed notice makes this return null and polling goes on.
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.ok) != null ? dialog : null;
        });
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static byte[] get(String url) throws Exception {
        // The loop copies 4 KB chunks until read returns -1 at end of stream.
        InputStream in = new URL(url).openStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    /** Idles the main looper until the value is there, at most 20 s. */
    static <T> T waitFor(Callable<T> value) throws Exception {
        // Each round idles the main looper first, so results posted back to the main thread get a
        // chance to arrive. It fails with "timed out" after 20 s and sleeps 20 ms so background
        // threads can progress.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            T result = value.call();
            if (result != null) {
                return result;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }
}
