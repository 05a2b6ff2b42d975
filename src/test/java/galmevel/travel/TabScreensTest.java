/*
 * Opens MainActivity against ContentServer and checks what the Home, Column and Live tabs show.
 * The server runs once for the whole class, and each test clears the SDK's remembered API host so
 * requests reach it. Every test polls the main looper with waitFor until the tab's lists have
 * loaded, then reads names from the adapters and child views. Some tests also click items and
 * inspect the intent started. Home's current and next programme are compared with a fresh request
 * to the server rather than fixed text, and the guide intent is sent through a Parcel as a device
 * would send it.
 */
package galmevel.travel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import contentserver.ContentServer;

import galmevel.cnc.fragments.TVFragment;
import galmevel.customview.CustomGallery;
import galmevel.customview.CustomGridView;
import galmevel.customview.CustomListView;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.taptwo.android.widget.ViewFlow;

import unnamed.Channel;
import unnamed.DataAdapter;
import unnamed.ListHolder;
import unnamed.SdkEnvironment;

/**
 * The Home, Column and Live tabs show the content server's lists.
 */
@RunWith(RobolectricTestRunner.class)
public class TabScreensTest {

    /**
     * One server for every test in the class; each test gets a fresh activity but not a fresh
     * server.
     */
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
        // The context stays null until some test has set up the SDK, so the first test has nothing
        // to clear.
        if (SdkEnvironment.getContext() != null) {
            SdkEnvironment.getContext().getSharedPreferences("getapiurl", 0).edit().clear().commit();
        }
    }

    @Test
    public void homeShowsTopRecommendationsAndChannelsWithNowAndNext() throws Exception {
        // Polling waits for all seven rows and for the first row's "now" line to become visible,
        // which happens only once its programme data has arrived.
        final MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                CustomListView list = (CustomListView) activity.findViewById(R.id.customlistview);
                return list != null && list.getChildCount() == 7
                        && row(list, 0, R.id.item_video_list_current).getVisibility() == View.VISIBLE;
            }
        });
        // The gallery's adapter order is the order of the top recommendations.
        CustomGallery gallery = (CustomGallery) activity.findViewById(R.id.customgallery);
        TextView name = (TextView) activity.findViewById(R.id.text_name);
        assertEquals(Arrays.asList("Harbour News 24", "Classic Cinema", "Coast FM Radio", "The Spice Route Kitchen"),
                names(((DataAdapter) gallery.getAdapter()).getItems()));
        assertEquals("Harbour News 24", name.getText().toString());
        // Selecting position 2 picks the third item, Coast FM Radio; the idle lets the selection
        // listener update the name text.
        gallery.setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Coast FM Radio", name.getText().toString());

        // The tv list, then the carousel list (lunbo) after it.
        CustomListView list = (CustomListView) activity.findViewById(R.id.customlistview);
        // Rows are read by child index, and all seven are attached at this point, as the wait
        // above ensures.
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(row(list, i, R.id.item_video_list_name).getText().toString());
        }
        assertEquals(Arrays.asList("Harbour News 24", "Island Sports", "Classic Cinema", "Kids Corner",
                "Coast FM Radio", "Island Sports", "Temple Trails of the Highlands"), rows);
        // The expected programme names come from the server's current-EPG reply, read from rows,
        // then 101, then current or next.
        JSONObject onAir = new JSONObject(get("http://api.tvstream.example/currentepgs/?vids[]=101"))
                .getJSONObject("rows").getJSONObject("101");
        assertEquals("Now: " + onAir.getJSONObject("current").getString("epgName"),
                row(list, 0, R.id.item_video_list_current).getText().toString());
        assertEquals("Next: " + onAir.getJSONObject("next").getString("epgName"),
                row(list, 0, R.id.item_video_list_next).getText().toString());

        // The guide icon of a row opens that channel's guide; a device parcels the intent.
        list.getChildAt(0).findViewById(R.id.img_epg).performClick();
        // getNextStartedActivity returns the intent the guide-icon click started.
        Intent guide = shadowOf(activity).getNextStartedActivity();
        assertEquals(EPGActivity.class.getName(), guide.getComponent().getClassName());
        // Writes the intent to a parcel, rewinds to position 0 and reads a new intent back, so the
        // check sees the Channel extra after serialization rather than the same object.
        Parcel parcel = Parcel.obtain();
        guide.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        guide = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        // Channel 101 is the first Home row, whose guide icon was clicked.
        assertEquals(101, ((Channel) guide.getSerializableExtra("EPGFragment")).id);
    }

    @Test
    public void columnShowsTheTabsOfTheCatalogue() throws Exception {
        final MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // Switches to the Column tab; the wait below ends once its grid has four cells.
        activity.findViewById(R.id.layout_menu_column).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                View grid = activity.findViewById(R.id.column_gallery);
                return grid != null && ((ViewGroup) grid).getChildCount() == 4;
            }
        });
        CustomGridView grid = (CustomGridView) activity.findViewById(R.id.column_gallery);
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            // Each cell's title is its second child, at index 1.
            titles.add(((TextView) ((ViewGroup) grid.getChildAt(i)).getChildAt(1)).getText().toString());
        }
        assertEquals(Arrays.asList("Live TV", "Radio", "Travel", "Food"), titles);

        // Clicking position 2 opens Travel, and the intent carries that tab's API path and name.
        grid.performItemClick(grid.getChildAt(2), 2, 0);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(ColumnDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("/templates.json/recomm/travel", detail.getStringExtra("category_api"));
        assertEquals("Travel", detail.getStringExtra("category_name"));
    }

    @Test
    public void liveShowsAPageATabAndLoadsTheSelectedPage() throws Exception {
        final MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // The Live tab builds four pages; the wait also requires page 0's list to be filled.
        activity.findViewById(R.id.layout_menu_live).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                ViewFlow flow = (ViewFlow) activity.findViewById(R.id.viewflow);
                return flow != null && flow.getChildCount() == 4 && pageItems(flow, 0) != null;
            }
        });
        final ViewFlow flow = (ViewFlow) activity.findViewById(R.id.viewflow);
        // The Live tab's fragment sits in main_content, and its flow adapter supplies the page
        // titles.
        TVFragment fragment = (TVFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main_content);
        assertEquals("Radio", TVFragment.getFlowAdapter(fragment).getTitle(1));
        assertEquals(Arrays.asList("Harbour News 24", "Island Sports", "Classic Cinema", "Kids Corner",
                "Traffic Cam Central"), names(pageItems(flow, 0)));

        // Selecting page 3 makes it load, so its list is polled before the names are read.
        flow.setSelection(3);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return pageItems(flow, 3) != null;
            }
        });
        assertEquals(Arrays.asList("Street Noodles in Ten Minutes", "The Spice Route Kitchen"),
                names(pageItems(flow, 3)));
    }

    /**
     * getChildAt counts attached child views, not adapter positions; the two match here only while
     * every row is attached.
     */
    private static TextView row(CustomListView list, int position, int id) {
        return (TextView) list.getChildAt(position).findViewById(id);
    }

    /** The items the list of a Live page shows; null while it shows none. */
    private static ArrayList pageItems(ViewFlow flow, int page) {
        // Each page keeps its ListHolder as its view tag. A missing adapter or an empty one gives
        // null, which keeps waitFor polling.
        ListHolder holder = (ListHolder) flow.getChildAt(page).getTag();
        DataAdapter adapter = (DataAdapter) holder.listView.getAdapter();
        return adapter == null || adapter.getCount() == 0 ? null : adapter.getItems();
    }

    /**
     * The adapter list is raw, so each item is cast to Channel to read its name.
     */
    private static List<String> names(ArrayList channels) {
        List<String> names = new ArrayList<String>();
        for (Object channel : channels) {
            names.add(((Channel) channel).name);
        }
        return names;
    }

    private static String get(String url) throws Exception {
        InputStream in = new URL(url).openStream();
        try {
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // body as one token. The finally block closes the stream even if reading fails.
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        } finally {
            in.close();
        }
    }

    /** Idles the main looper until the condition holds, at most 20 s. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // Same loop as StartUpdateTest.waitFor, but for a Boolean condition: idle, test, check the
        // 20 s limit, then sleep 20 ms.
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
