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
      // Polls once a second for type 4 channels. Exits when the position is -1E06, or when
      // the duration is positive and the position is at least the duration.
      if(this.player.videoPlayer != null && this.player.currentChannel.type == 4) {
         double position = this.player.videoPlayer.getCurrentPosition();
         if(position != -1E06 && (this.player.videoPlayer.getDuration() <= 0 || !(position >= this.player.videoPlayer.getDuration()))) {
            this.player.progressHandler.sendEmptyMessageDelayed(0, 1000L);
         } else if(this.player.exitListener != null) {
            this.player.exitListener.onExit();
         }
      }

   }
}
