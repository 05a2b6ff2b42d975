/*
 * Closes the ad screen on click by finishing AdActivity, with no analytics event or other side
 * effect.
 */
package unnamed;

import android.view.View;

import galmevel.travel.AdActivity;

public final class FinishClickListener implements View.OnClickListener {

    final AdActivity activity;

    public FinishClickListener(AdActivity adActivity) {
        activity = adActivity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
