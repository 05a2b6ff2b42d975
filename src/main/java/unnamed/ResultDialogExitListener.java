/*
 * Handles the positive button of the dialog that PlayerHandler shows for message 16: it stops and
 * releases the player, finishes the activity, then dismisses the dialog.
 */
package unnamed;

import android.content.DialogInterface;

import galmevel.MediaPlay.VideoActivity;

final class ResultDialogExitListener implements
        DialogInterface.OnClickListener {
    final PlayerHandler owner;

    ResultDialogExitListener(PlayerHandler owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        VideoActivity.stopPlayback(owner.activity);
        VideoActivity.releasePlayer(owner.activity);
        owner.activity.finish();
        dialog.dismiss();
    }
}
