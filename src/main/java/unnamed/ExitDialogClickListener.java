/*
 * Handles a dialog button that closes the player screen: it dismisses the dialog, hides the
 * loading view if one exists, stops and releases the player, then finishes the activity.
 */
package unnamed;

import android.content.DialogInterface;

import galmevel.MediaPlay.VideoActivity;

public final class ExitDialogClickListener implements
        DialogInterface.OnClickListener {
    final VideoActivity activity;

    public ExitDialogClickListener(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (VideoActivity.getLoadingView(activity) != null)
            VideoActivity.getLoadingView(activity).hide();
        VideoActivity.stopPlayback(activity);
        VideoActivity.releasePlayer(activity);
        activity.finish();
    }
}
