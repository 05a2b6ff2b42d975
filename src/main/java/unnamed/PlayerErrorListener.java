/*
 * Handles a player error result. Unless the activity is closing, it posts the message to the UI
 * thread to show in a dialog; it always closes an open controller popup.
 */
package unnamed;

import galmevel.MediaPlay.VideoActivity;

public final class PlayerErrorListener implements ResultCallback {
    final VideoActivity activity;

    public PlayerErrorListener(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(int api, int code, String message) {
        if (!VideoActivity.isClosing(activity))
            activity.runOnUiThread(new ShowMessageRunnable(this, message));
        // The popup is dismissed even while the activity is closing.
        if ((VideoActivity.getController(activity) != null)
                && (VideoActivity.getController(activity).isPopupShowing()))
            VideoActivity.getController(activity).dismissPopup();
    }
}
