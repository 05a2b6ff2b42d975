package unnamed;

import android.os.Handler;
import android.os.Message;

final class MediaControllerHandler extends Handler {

    final MediaController player;

    MediaControllerHandler(MediaController videoController) {
        player = videoController;
    }

    public void handleMessage(Message message) {
        switch (message.what) {
            // Message 1 hides visible controls and cancels pending progress ticks so they stop.
            case 1:
                if (player.visible && player.controlsView != null) {
                    ((MediaController) player).handler.removeMessages(2);
                    player.hide();
                    player.visible = false;
                }
                break;

            case 2:
                // The position is treated as milliseconds. The next tick lands on the next whole
                // second, so 3250 gives a 750 ms delay.
                int l = MediaController.refreshProgress(player);
                // Ticks stop once playerControl is missing or not ready, until another message 2
                // is sent.
                if (player.playerControl != null && player.playerControl.isReady()) {
                    Message message1 = obtainMessage(2);
                    int l1 = 1000 - l % 1000;
                    sendMessageDelayed(message1, l1);
                }
                break;
        }
    }
}
