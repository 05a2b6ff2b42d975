package unnamed;

import android.os.Handler;
import android.os.Message;

final class PlaybackProgressHandler extends Handler {
   final PlayerController player;

   PlaybackProgressHandler(PlayerController player) {
      this.player = player;
   }

   @Override
   public final void handleMessage(Message message) {
      // Polls once a second for type 4 channels. Exits when the preview height is -1E06, or when
      // the width is positive and the height is at least the width.
      if(this.player.videoPlayer != null && this.player.currentChannel.type == 4) {
         double previewHeight = this.player.videoPlayer.getPreviewHeight();
         if(previewHeight != -1E06 && (this.player.videoPlayer.getPreviewWidth() <= 0 || !(previewHeight >= this.player.videoPlayer.getPreviewWidth()))) {
            this.player.progressHandler.sendEmptyMessageDelayed(0, 1000L);
         } else if(this.player.exitListener != null) {
            this.player.exitListener.onExit();
         }
      }

   }
}
