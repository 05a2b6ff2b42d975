/*
 * Exit button of the media control view: it logs an "exit" analytics event against the host
 * context, then hands off to the video view's back handling.
 */
package unnamed;

import android.view.View;

import galmevel.MediaPlay.GalmevelVideoView;
import galmevel.test.MediaCtrlView;

public final class MediaCtrlExitListener implements View.OnClickListener {

    final MediaCtrlView view;

    public MediaCtrlExitListener(MediaCtrlView mediaCtrlView) {
        view = mediaCtrlView;
    }

    @Override
    public void onClick(View v) {
        Analytics.onEvent(MediaCtrlView.getHostContext(view), "exit", null);
        ((GalmevelVideoView) MediaCtrlView.getVideoView(view)).handleBack();
    }

}
