/*
 * Back button for the EPG screen; clicking simply finishes the activity, with no analytics or
 * device command.
 */
package unnamed;

import android.view.View;

import galmevel.travel.EPGActivity;

public final class EpgBackClickListener implements android.view.View.OnClickListener {

    final EPGActivity activity;

    public EpgBackClickListener(EPGActivity epgactivity) {
        activity = epgactivity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }

}
