/*
 * Drives the settings tab of MainActivity under Robolectric against the ContentServer. The
 * clear-cache row must empty the image loader's memory cache and its cached files. The update
 * check must offer a new version when the app reports 0.9 and report no update for 1.0. Each test
 * opens the software list by waiting for the Home tab to be selected, clicking the settings menu
 * and waiting for the list view. Rows are found by adapter item id, which holds the label's string
 * resource id. Dialogs are inspected through Robolectric's latest-dialog shadow. waitFor idles the
 * main looper between checks because the app's network work finishes asynchronously.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import contentserver.ContentServer;

import galmevel.travel.GalmevelApplication;
import galmevel.travel.MainActivity;
import galmevel.travel.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The More tab's software list: clear cache and the update check, against the content server.
 */
@RunWith(RobolectricTestRunner.class)
public class MoreTabTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ContentServer.start();
    }

    @AfterClass
    public static void stopServer() {
        ContentServer.stop();
    }

    /** The SDK lives once a JVM: forget any remap of the API host an earlier test left in its prefs. */
    @Before
    public void forgetApiRemaps() {
        // The context is null until SdkEnvironment is initialised, and then there are no prefs to
        // clear.
        if (SdkEnvironment.getContext() != null) {
            SdkEnvironment.getContext().getSharedPreferences("getapiurl", 0).edit().clear().commit();
        }
    }

    @Test
    public void clearCacheEmptiesTheImageCache() throws Exception {
        ListView list = openSoftwareList();
        ImageLoader store = ((GalmevelApplication) RuntimeEnvironment.getApplication()).getImageLoader();
        // An image no screen shows: the Home screen's own images may still come in meanwhile.
        String image = "http://img.tvstream.example/logo/999.png";
        // Seeds the memory cache directly under that URL, so that only the clear-cache action can
        // remove the entry.
        store.cacheBitmap(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), image);
        // Its file, as a download leaves it under cache/image/.
        File file = new File(store.cacheConfig.directory, "999.png");
        // mkdirs is needed because the image directory may not exist when no download has run yet;
        // an empty file is enough for the exists check.
        file.getParentFile().mkdirs();
        new FileOutputStream(file).close();

        clickRow(list, R.string.clearCache);
        // The cleared message appearing in the latest dialog marks the end of the clearing, so
        // both caches can be checked after it.
        waitFor(() -> shows(R.string.cleared));

        assertFalse(store.memoryCache.containsKey(image));
        assertFalse(file.exists());
    }

    @Test
    public void checkOffersTheUpdateToAnOldVersionOnly() throws Exception {
        ListView list = openSoftwareList();

        // Rewrites versionName in the package info, so the check sees 0.9 and must make the offer.
        setVersion("0.9");
        clickRow(list, R.string.checkUpdate);
        // The checking message is read straight after the click, before any reply; the offer that
        // follows is recognised by an ok button appearing in the latest dialog.
        assertEquals("Checking for updates…", message(ShadowDialog.getLatestDialog()));
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.ok) != null);
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals("A new version is available", message(offer));
        assertEquals("Update now", ((TextView) offer.findViewById(R.id.ok)).getText().toString());
        // Cancel must dismiss the offer before the second check runs.
        offer.findViewById(R.id.cancel).performClick();
        assertFalse(offer.isShowing());

        setVersion("1.0");
        clickRow(list, R.string.checkUpdate);
        waitFor(() -> shows(R.string.noUpdate));
    }

    private static ListView openSoftwareList() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // The start's own update check is over once the Home tab shows.
        waitFor(() -> activity.findViewById(R.id.iv_menu_home).isSelected());
        // The software list is polled for because it does not exist until the settings tab has
        // been built.
        activity.findViewById(R.id.layout_menu_setting).performClick();
        waitFor(() -> activity.findViewById(R.id.listview_software_info) != null);
        return (ListView) activity.findViewById(R.id.listview_software_info);
    }

    /** Clicks the row whose label (the adapter's item id) is the string resource. */
    private static void clickRow(ListView list, int label) {
        // The row is looked up by item id rather than by a fixed position, so row order does not
        // matter.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getItemIdAtPosition(i) == label) {
                // A freshly built row view is passed with its position and id, as a tap on the
                // list would supply them.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, label);
                return;
            }
        }
        throw new AssertionError("no row " + label);
    }

    private static void setVersion(String versionName) throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // getInternalMutablePackageInfo edits the PackageInfo the package manager returns for this
        // app, so later version queries see the new versionName.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = versionName;
    }

    /** Whether the latest dialog is showing the given text. */
    private static boolean shows(int text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dismissed or absent dialog counts as not showing the text.
        if (dialog == null || !dialog.isShowing()) {
            return false;
        }
        // Searches the whole window's view tree, since the text may sit in any TextView of the
        // dialog's layout.
        return findText(dialog.getWindow().getDecorView(), RuntimeEnvironment.getApplication().getString(text));
    }

    private static boolean findText(android.view.View view, String text) {
        // Depth-first: a matching TextView ends the search, a ViewGroup is searched child by
        // child, and any other view does not match.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (findText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.message)).getText().toString();
    }

    /** Idles the main looper until the condition holds, at most 20 s. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // The 20 s deadline counts from the first call. The condition is checked after each idle,
        // so one that already holds returns after a single idle.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }
}
