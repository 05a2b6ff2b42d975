/*
 * Handles the update prompt's negative button by only dismissing the dialog; no update is started.
 */
package unnamed;

import android.content.DialogInterface;

final class UpdateLaterListener implements DialogInterface.OnClickListener {
    final CheckUpdateTask task;

    UpdateLaterListener(CheckUpdateTask task) {
        this.task = task;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
