/*
 * Dismisses the dialog and starts a fresh update check task for the main activity. A new task is
 * created per click because an AsyncTask runs only once.
 */
package unnamed;

import android.content.DialogInterface;

import galmevel.travel.MainActivity;

public final class UpdateCheckOkListener implements android.content.DialogInterface.OnClickListener {

    final MainActivity activity;

    public UpdateCheckOkListener(MainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
        (new UpdateCheckTask(activity, (byte) 0)).execute(new Void[0]);
    }
}
