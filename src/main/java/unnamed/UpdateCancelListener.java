/*
 * Handles the update dialog's negative button. It logs an "updatecancel" event. For a forced
 * update (isUpdate > 0) it closes the main activity; otherwise it goes on to build the main
 * layout.
 */
package unnamed;

import android.content.DialogInterface;

import galmevel.travel.MainActivity;

final class UpdateCancelListener implements android.content.DialogInterface.OnClickListener {
    final UpdateCheckTask task;
    final VersionInfo info;

    UpdateCancelListener(UpdateCheckTask updatechecktask, VersionInfo versioninfo) {
        super();
        task = updatechecktask;
        info = versioninfo;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        Analytics.onEvent(task.activity, "updatecancel", null);
        if (info.isUpdate > 0)
            task.activity.finish();
        else
            MainActivity.buildLayoutFor(task.activity);
    }
}
