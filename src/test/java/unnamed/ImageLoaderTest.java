package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import contentserver.ContentServer;

import galmevel.travel.GalmevelApplication;
import galmevel.travel.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The application's image loader looks in memory, then in its files, then on the network.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {

    /** Served by the content server as a 64x48 picture. */
    private static final String SERVED = "http://img.tvstream.example/logo/101.png";
    /** Not served (no item 999): only a cache can show it. */
    private static final String NOT_SERVED = "http://img.tvstream.example/logo/999.png";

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
        if (SdkEnvironment.getContext() != null) {
            SdkEnvironment.getContext().getSharedPreferences("getapiurl", 0).edit().clear().commit();
        }
    }

    @Test
    public void memoryComesFirstThenTheFileThenTheNetwork() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        LinearLayout screen = new LinearLayout(activity);
        activity.setContentView(screen);
        ImageLoader store = ((GalmevelApplication) RuntimeEnvironment.getApplication()).getImageLoader();
        Bitmap placeholder = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);

        // In memory and in a file: the memory's bitmap shows at once.
        Bitmap inMemory = Bitmap.createBitmap(5, 5, Bitmap.Config.ARGB_8888);
        store.cacheBitmap(inMemory, NOT_SERVED);
        putFile(store, NOT_SERVED, "dot.png");
        View first = add(screen);
        store.displayImage(NOT_SERVED, first, placeholder);
        assertSame(inMemory, ((BitmapDrawable) first.getBackground()).getBitmap());

        // In a file only: read from it (the 12x12 dot), and kept in memory from then on.
        store.clearCache();
        View second = add(screen);
        store.displayImage(NOT_SERVED, second, placeholder);
        assertEquals(12, waitForBitmap(second).getWidth());
        assertTrue(store.memoryCache.containsKey(NOT_SERVED));

        // Nowhere yet: fetched, shown, and written to a file for next time.
        View third = add(screen);
        store.displayImage(SERVED, third, placeholder);
        assertEquals(64, waitForBitmap(third).getWidth());
        assertEquals(Uri.encode(SERVED), store.fileNames.get(SERVED));
        assertTrue(new File(store.fileCache.dir + Uri.encode(SERVED)).isFile());
    }

    @Test
    public void urlsEndingInTheSameNameKeepTheirOwnFiles() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        LinearLayout screen = new LinearLayout(activity);
        activity.setContentView(screen);
        ImageLoader store = ((GalmevelApplication) RuntimeEnvironment.getApplication()).getImageLoader();
        Bitmap placeholder = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        String picture = "http://img.tvstream.example/picture/101.png";

        View logoView = add(screen);
        store.displayImage(SERVED, logoView, placeholder);
        int logo = waitForBitmap(logoView).getPixel(0, 0);
        View pictureView = add(screen);
        store.displayImage(picture, pictureView, placeholder);
        assertNotEquals(logo, waitForBitmap(pictureView).getPixel(0, 0));
        while (!store.fileNames.containsKey(picture)) {
            Thread.sleep(20);
        }

        // from the file now: still the logo
        store.clearCache();
        View again = add(screen);
        store.displayImage(SERVED, again, placeholder);
        assertEquals(logo, waitForBitmap(again).getPixel(0, 0));
    }

    private static View add(LinearLayout screen) {
        View view = new View(screen.getContext());
        screen.addView(view);
        return view;
    }

    /** Puts a copy of a drawable PNG in the store's files under name, recorded for url. */
    private static void putFile(ImageLoader store, String url, String name) throws Exception {
        InputStream in = RuntimeEnvironment.getApplication().getResources().openRawResource(R.drawable.dot);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int n;
        while ((n = in.read(chunk)) > 0) {
            bytes.write(chunk, 0, n);
        }
        in.close();
        assertTrue(FileCache.writeFile(store.fileCache.dir + name, bytes.toByteArray()));
        store.fileNames.put(url, name);
    }

    /** Idles the main looper until the view's background is a loaded bitmap, at most 20 s. */
    private static Bitmap waitForBitmap(View view) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            Drawable background = view.getBackground();
            if (background instanceof BitmapDrawable && !(background instanceof AsyncDrawable)) {
                return ((BitmapDrawable) background).getBitmap();
            }
            assertFalse("timed out", System.currentTimeMillis() > end);
            Thread.sleep(20);
        }
    }
}
