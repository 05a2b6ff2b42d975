/*
 * Handles the update prompt's positive button by starting UpdateManager on the fragment's activity
 * with the offered update URL, then dismissing the dialog.
 */
package unnamed;

import android.content.DialogInterface;

final class UpdateNowListener implements DialogInterface.OnClickListener {
    final CheckUpdateTask owner;
    final VersionInfo info;

    UpdateNowListener(CheckUpdateTask owner, VersionInfo info) {
        this.owner = owner;
        this.info = info;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        new UpdateManager(owner.fragment.getActivity()).startUpdate(info.updateUrl);
        dialog.dismiss();
    }
}
