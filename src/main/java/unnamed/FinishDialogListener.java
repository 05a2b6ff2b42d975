/*
 * Handles a dialog button by stopping and releasing the player and finishing the activity before
 * dismissing the dialog; unlike ExitDialogClickListener, it leaves the loading view alone.
 */
package unnamed;

import android.content.DialogInterface;

import galmevel.MediaPlay.VideoActivity;

public final class FinishDialogListener implements
        DialogInterface.OnClickListener {
    final VideoActivity activity;

    public FinishDialogListener(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        VideoActivity.stopPlayback(activity);
        VideoActivity.releasePlayer(activity);
        activity.finish();
        dialog.dismiss();
    }
}
