/*
 * Message handler for a MediaController. Message 1 hides visible controls and cancels pending
 * progress ticks. Message 2 refreshes the progress display and reschedules itself while the player
 * is playing.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

final class MediaControllerHandler extends Handler {

    final MediaController controller;

    MediaControllerHandler(MediaController controller) {
        this.controller = controller;
    }

    public void handleMessage(Message message) {
        switch (message.what) {
            case 1:
                if (controller.visible && controller.controlsView != null) {
                    // Pending ticks are dropped so progress stops updating while the controls are
                    // hidden.
                    controller.handler.removeMessages(2);
                    controller.hide();
                    controller.visible = false;
                }
                break;

            case 2:
                int position = MediaController.refreshProgress(controller);
                if (controller.playerControl != null && controller.playerControl.isPlaying()) {
                    Message tick = obtainMessage(2);
                    // Aligns the next tick to the next multiple of 1000. At position 2350 the
                    // delay is 1000 - 350 = 650, so the next update lands on 3000.
                    int delay = 1000 - position % 1000;
                    sendMessageDelayed(tick, delay);
                }
                break;
        }
    }
}
