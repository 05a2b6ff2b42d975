/*
 * Handles the About screen's back button: it logs an "aboutview_back" analytics event for the
 * activity, then asks AboutActivity to close it.
 */
package unnamed;

import android.view.View;

import galmevel.travel.AboutActivity;

public final class AboutBackClickListener implements View.OnClickListener {
    final AboutActivity activity;

    public AboutBackClickListener(AboutActivity aboutActivity) {
        activity = aboutActivity;
    }

    @Override
    public void onClick(View v) {
        Analytics.onEvent(activity, "aboutview_back", null);
        AboutActivity.closeActivity(activity);
    }
}
