/*
 * Opens the about screen when the attached view is clicked. The stored main activity builds the
 * explicit intent and also starts it.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import galmevel.travel.AboutActivity;
import galmevel.travel.MainActivity;

public final class AboutClickListener implements android.view.View.OnClickListener {
    final MainActivity activity;

    public AboutClickListener(MainActivity mainactivity) {
        super();
        activity = mainactivity;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent();
        // The flag suppresses the window transition animation, so the about screen appears at
        // once.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.setClass(activity, AboutActivity.class);
        activity.startActivity(intent);
    }
}
