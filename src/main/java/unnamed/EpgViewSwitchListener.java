/*
 * When the pager settles on a page, it records that day as selected in the activity. It then asks
 * the activity to load programs for that page's date string.
 */
package unnamed;

import android.util.Log;
import android.view.View;

import galmevel.travel.EPGActivity;

public final class EpgViewSwitchListener implements ViewSwitchCallback {
    final EPGActivity activity;

    public EpgViewSwitchListener(EPGActivity epgactivity) {
        activity = epgactivity;
    }

    @Override
    public final void onViewSwitched(View view, int position) {
        Log.i("EPGFragment", (new StringBuilder("mViewSwitchListener.onSwitched() position=")).append(position).toString());
        // The selection is stored before loading starts.
        EPGActivity.setSelectedDay(activity, position);
        EPGActivity.loadDayPrograms(activity, EPGActivity.getDateStrings(activity)[position]);
    }
}
