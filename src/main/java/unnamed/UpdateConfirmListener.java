/*
 * Handles the update dialog's confirm button. It logs "updateAtOnce", dismisses the dialog, stores
 * a new UpdateManager on the main activity, and starts the update from the version info's URL.
 */
package unnamed;

import android.content.DialogInterface;

import galmevel.travel.MainActivity;

final class UpdateConfirmListener implements android.content.DialogInterface.OnClickListener {
    final UpdateCheckTask task;
    final VersionInfo info;

    UpdateConfirmListener(UpdateCheckTask updatechecktask, VersionInfo versioninfo) {
        super();
        task = updatechecktask;
        info = versioninfo;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        Analytics.onEvent(task.activity, "updateAtOnce", null);
        dialogInterface.dismiss();
        // The manager must be stored first, because the next line reads it back from the activity.
        MainActivity.setUpdateManager(task.activity, new UpdateManager(task.activity));
        MainActivity.getUpdateManager(task.activity).startUpdate(info.updateUrl);
    }
}
