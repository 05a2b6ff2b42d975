/*
 * On hide, passes a screen tap to the activity and shows the controller again unless the loading
 * view is visible; the cover view is not checked here.
 */
package unnamed;

import galmevel.MediaPlay.VideoActivity;

public final class HideControllerCallback implements HideCallback {
    final VideoActivity activity;

    public HideControllerCallback(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onHide() {
        VideoActivity.handleScreenTap(activity);
        if (!VideoActivity.getLoadingView(activity).isShown())
            VideoActivity.getController(activity).show();
    }
}
