/*
 * Drives the Column tab end to end under Robolectric, against a content server started once for
 * the whole class. openTravelColumn clicks the tab, waits for the grid to fill, clicks the third
 * entry and builds ColumnDetailActivity from the intent the main screen asked to start, because
 * Robolectric records started intents but does not launch them. Loading runs off the main thread,
 * so waitFor alternates idling the main looper with short sleeps until a condition holds. Shared
 * preferences under "getapiurl" are emptied before each test, so whatever an earlier test stored
 * there cannot redirect this test's requests.
 */
package galmevel.travel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import contentserver.ContentServer;

import galmevel.customview.CustomGridView;
import galmevel.customview.CustomListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.SdkEnvironment;

/**
 * A column of the Column tab opens its detail, which lists the column's videos from the content
 * server and plays them.
 */
@RunWith(RobolectricTestRunner.class)
public class ColumnDetailTest {

    /**
     * Runs once per class, so every test reads from the same server.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        ContentServer.start();
    }

    @AfterClass
    public static void stopServer() {
        ContentServer.stop();
    }

    @Before
    public void forgetApiRemaps() {
        // Skipped while SdkEnvironment has no context yet. commit() writes the emptied file
        // synchronously, so the activity built next reads it empty.
        if (SdkEnvironment.getContext() != null) {
            SdkEnvironment.getContext().getSharedPreferences("getapiurl", 0).edit().clear().commit();
        }
    }

    /** Column tab, then its third column (Travel), as a user opens it; waits for its two videos. */
    public static ColumnDetailActivity openTravelColumn() throws Exception {
        final MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.layout_menu_column).performClick();
        // The grid can be missing until the tab's views exist, hence the null check before the
        // cast. The test expects four columns from the server.
        waitFor(() -> {
            View grid = main.findViewById(R.id.column_gallery);
            return grid != null && ((ViewGroup) grid).getChildCount() == 4;
        });
        CustomGridView grid = (CustomGridView) main.findViewById(R.id.column_gallery);
        // Index 2 is the third column. performItemClick calls the grid's item listener directly,
        // with 0 as the row id.
        grid.performItemClick(grid.getChildAt(2), 2, 0);
        // The started intent is only recorded, so the detail screen has to be built from it by
        // hand below.
        Intent open = shadowOf(main).getNextStartedActivity();

        final ColumnDetailActivity detail = Robolectric.buildActivity(ColumnDetailActivity.class, open).setup().get();
        final CustomListView list = (CustomListView) detail.findViewById(R.id.column_list);
        // Two rows match the two videos the server lists for this column.
        waitFor(() -> list.getChildCount() == 2);
        return detail;
    }

    @Test
    public void aColumnListsItsVideosAndPlaysTheFirst() throws Exception {
        ColumnDetailActivity detail = openTravelColumn();
        CustomListView list = (CustomListView) detail.findViewById(R.id.column_list);

        assertEquals("Travel", ((TextView) detail.findViewById(R.id.column_name)).getText().toString());
        assertEquals("Journeys near and far", ((TextView) detail.findViewById(R.id.column_description)).getText().toString());
        // Once the load has finished, the progress view must be GONE, not merely INVISIBLE.
        assertEquals(View.GONE, detail.findViewById(R.id.column_progress).getVisibility());
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(((TextView) list.getChildAt(i).findViewById(R.id.item_video_list_name)).getText().toString());
        }
        assertEquals(Arrays.asList("Temple Trails of the Highlands", "Night Markets After Dark"), rows);

        detail.findViewById(R.id.column_play).performClick();
        Intent play = shadowOf(detail).getNextStartedActivity();
        // The player class is compared by its name string.
        assertEquals("galmevel.MediaPlay.VideoActivity", play.getComponent().getClassName());
        // Play-all starts the player on the column's first video. 501 is the id the server gives
        // that video.
        assertEquals(501, play.getIntExtra("channel_id", 0));

        detail.findViewById(R.id.column_back).performClick();
        assertTrue(detail.isFinishing());
    }

    @Test
    public void playAllOfAnEmptyColumnOpensNothing() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ColumnDetailActivity.class);
        // A category path that the server answers with an empty list.
        open.putExtra("category_api", "/templates.json/recomm/none");
        ColumnDetailActivity detail = Robolectric.buildActivity(ColumnDetailActivity.class, open).setup().get();
        // getItems stays null until the load has finished, so a non-null list marks the end of
        // loading even when it is empty.
        waitFor(() -> ColumnDetailActivity.getItems(detail) != null);
        assertEquals(0, ColumnDetailActivity.getItems(detail).size());

        detail.findViewById(R.id.column_play).performClick();
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    /** Idles the main looper until the condition holds, at most 20 s. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // Gives a 20 s deadline. The condition is checked before the deadline, so a condition that
        // turns true on the last round still passes.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            // The sleep lets background threads post their results before the next idle.
            Thread.sleep(20);
        }
    }
}
