package unnamed;

import android.content.Context;
import android.view.View;

import galmevel.travel.AboutActivity;

import java.util.Map;

public final class AboutBackClickListener implements View.OnClickListener {
    final AboutActivity activity;

    public AboutBackClickListener(AboutActivity aboutActivity) {
        activity = aboutActivity;
    }

    /**
     * Logs the back event, then closes the about screen through its static helper.
     */
    @Override
    public void onClick(View v) {
        Analytics.onEvent((Context) activity, "aboutview_back", (Map) null);
        AboutActivity.closeActivity(activity);
    }
}
