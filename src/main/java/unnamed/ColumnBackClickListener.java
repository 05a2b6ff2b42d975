/*
 * Back button for the column detail screen that simply finishes the activity.
 */
package unnamed;

import android.view.View;

import galmevel.travel.ColumnDetailActivity;

public final class ColumnBackClickListener
implements View.OnClickListener {

    final ColumnDetailActivity activity;

    private ColumnBackClickListener(ColumnDetailActivity columndetailactivity) {
        activity = columndetailactivity;
    }

    /**
     * The byte argument is ignored; it only gives this public constructor a signature distinct
     * from the private one.
     */
    public ColumnBackClickListener(ColumnDetailActivity columndetailactivity, byte b) {
        this(columndetailactivity);
    }

    public void onClick(View view) {
        activity.finish();
    }

}
