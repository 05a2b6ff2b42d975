/*
 * Handles a click the same way as the plain about listener: it records a "click_about" analytics
 * event, then opens the about screen without a transition animation.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import galmevel.travel.AboutActivity;
import galmevel.travel.MainActivity;

public final class AboutStatClickListener implements android.view.View.OnClickListener {
    final MainActivity activity;

    public AboutStatClickListener(MainActivity mainactivity) {
        super();
        activity = mainactivity;
    }

    @Override
    public final void onClick(View view) {
        // The event is sent before the intent is built, so it is recorded even if starting the
        // screen fails.
        Analytics.onEvent(activity, "click_about", null);
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.setClass(activity, AboutActivity.class);
        activity.startActivity(intent);
    }
}
