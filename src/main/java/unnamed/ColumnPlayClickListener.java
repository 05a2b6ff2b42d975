/*
 * Plays the column's loaded video list from its first entry when clicked, and does nothing until
 * the list has been loaded.
 */
package unnamed;

import android.view.View;

import galmevel.travel.ColumnDetailActivity;
import galmevel.travel.GalmevelApplication;

import java.util.ArrayList;

public final class ColumnPlayClickListener implements View.OnClickListener {

    final ColumnDetailActivity activity;

    private ColumnPlayClickListener(ColumnDetailActivity columndetailactivity) {
        activity = columndetailactivity;
    }

    public ColumnPlayClickListener(ColumnDetailActivity columndetailactivity, byte b) {
        this(columndetailactivity);
    }

    public void onClick(View view)
    {
        if(ColumnDetailActivity.getItems(activity) != null)
        {
            // The returned application object is discarded; playList is then called statically on
            // GalmevelApplication.
            ColumnDetailActivity.getApp(activity);
            ArrayList items = ColumnDetailActivity.getItems(activity);
            // Index 0 starts playback at the first item of the list.
            GalmevelApplication.playList(activity, items, 0);
        }
    }
}
