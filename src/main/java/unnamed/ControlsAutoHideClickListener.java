/*
 * Reacts to a click on the player screen by passing the tap to the activity and, when nothing
 * overlays the video, showing the playback controller.
 */
package unnamed;

import android.view.View;

import galmevel.MediaPlay.VideoActivity;

public final class ControlsAutoHideClickListener implements
        View.OnClickListener {
    final VideoActivity activity;

    public ControlsAutoHideClickListener(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        VideoActivity.handleScreenTap(activity);
        // Either the loading view or the cover view being shown keeps the controller hidden.
        if ((!VideoActivity.getLoadingView(activity).isShown())
                && (!VideoActivity.getCoverView(activity).isShown()))
            VideoActivity.getController(activity).show();
    }
}
