/*
 * Handles the positive button of the error dialog that PlayerHandler shows for message 0: it stops
 * and releases the player, finishes the activity, then dismisses the dialog.
 */
package unnamed;

import android.content.DialogInterface;

import galmevel.MediaPlay.VideoActivity;

final class ErrorDialogExitListener implements DialogInterface.OnClickListener {
    final PlayerHandler owner;

    ErrorDialogExitListener(PlayerHandler owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        VideoActivity.stopPlayback(owner.activity);
        VideoActivity.releasePlayer(owner.activity);
        owner.activity.finish();
        dialog.dismiss();
    }
}
