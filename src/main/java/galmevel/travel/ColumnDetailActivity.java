/*
 * Shows one column: a header filled from the intent extras and a list that fills once
 * ColumnVideosLoadTask has loaded the videos. The static accessors expose the private fields to
 * outside classes. setItems has to come before refreshDetail, which passes items to the list's
 * adapter, and that adapter must be a DataAdapter. The column info is the only state taken from
 * the intent; everything else comes from the layout or the task.
 */
package galmevel.travel;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import galmevel.customview.CustomListView;

import java.util.ArrayList;

import unnamed.ColumnBackClickListener;
import unnamed.ColumnInfo;
import unnamed.ColumnVideosLoadTask;
import unnamed.ColumnPlayClickListener;
import unnamed.DataAdapter;

/**
 * The videos of one column (category): opened from the Column tab's grid (GridItemClickListener)
 * with the extras category_api, category_name, category_dec and category_imageurl. The videos
 * load from the column's api (ColumnVideosLoadTask); play starts them from the first, a row plays that
 * one.
 */
public class ColumnDetailActivity extends Activity {

    /**
     * Stays null when the intent has no category_api, so the header stays empty and getColumnInfo
     * returns null.
     */
    private ColumnInfo columnInfo;
    private ArrayList items;
    private View progressBar;
    private CustomListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_column_detail);
        Intent intent = getIntent();
        // Only category_api decides whether a header is built; the other three extras may still be
        // null.
        if (intent.getStringExtra("category_api") != null) {
            columnInfo = new ColumnInfo();
            columnInfo.contentUrl = intent.getStringExtra("category_api");
            columnInfo.name = intent.getStringExtra("category_name");
            columnInfo.description = intent.getStringExtra("category_dec");
            columnInfo.imageUrl = intent.getStringExtra("category_imageurl");
            ((TextView) findViewById(R.id.column_name)).setText(columnInfo.name);
            ((TextView) findViewById(R.id.column_description)).setText(columnInfo.description);
            // The third argument is the bundled channel_logo bitmap, decoded again on each create.
            getApp(this).getImageLoader().displayImage(columnInfo.imageUrl, findViewById(R.id.column_image),
                    BitmapFactory.decodeResource(getResources(), R.drawable.channel_logo));
        }
        findViewById(R.id.column_back).setOnClickListener(new ColumnBackClickListener(this, (byte) 0));
        findViewById(R.id.column_play).setOnClickListener(new ColumnPlayClickListener(this, (byte) 0));
        progressBar = findViewById(R.id.column_progress);
        listView = (CustomListView) findViewById(R.id.column_list);
        // The list's adapter and its row taps (play the row).
        listView.getHelper();
        // Started after progressBar and listView are assigned, so their accessors and
        // refreshDetail never see null.
        new ColumnVideosLoadTask(this, (byte) 0).execute();
    }

    public static ColumnInfo getColumnInfo(ColumnDetailActivity activity) {
        return activity.columnInfo;
    }

    /**
     * Until this is called, items is null, and refreshDetail would hand null to the adapter.
     */
    public static void setItems(ColumnDetailActivity activity, ArrayList items) {
        activity.items = items;
    }

    public static ArrayList getItems(ColumnDetailActivity activity) {
        return activity.items;
    }

    public static View getProgressBar(ColumnDetailActivity activity) {
        return activity.progressBar;
    }

    /** Shows the loaded videos in the list. */
    public static void refreshDetail(ColumnDetailActivity activity) {
        ((DataAdapter) activity.listView.getAdapter()).setItems(activity.items);
    }

    /**
     * The cast throws ClassCastException unless the manifest's application class is
     * GalmevelApplication.
     */
    public static GalmevelApplication getApp(ColumnDetailActivity activity) {
        return (GalmevelApplication) activity.getApplication();
    }
}
