/*
 * Logs a "zoom" analytics event, then toggles play/pause on the video view. The button's selected
 * state follows togglePlayPause's boolean result.
 */
package unnamed;

import android.view.View;

import galmevel.MediaPlay.GalmevelVideoView;
import galmevel.test.MediaCtrlView;


public final class MediaCtrlZoomClickListener implements View.OnClickListener {

    final MediaCtrlView view;

    public MediaCtrlZoomClickListener(MediaCtrlView mediaCtrlView) {
        view = mediaCtrlView;
    }

    @Override
    public void onClick(View v) {
        Analytics.onEvent(MediaCtrlView.getHostContext(view), "zoom", null);
        boolean resumed = ((GalmevelVideoView) MediaCtrlView.getVideoView(view)).togglePlayPause();
        MediaCtrlView.getZoomButton(view).setSelected(resumed);
    }

}
