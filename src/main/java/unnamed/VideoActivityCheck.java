package unnamed;

import galmevel.MediaPlay.VideoActivity;

/**
 * Reports playback state by casting the player's activity to VideoActivity. The player must be
 * hosted in that activity, or the cast throws ClassCastException.
 */
final class VideoActivityCheck implements VideoStateCheckCallback {
   final PlayerController player;

   VideoActivityCheck(PlayerController player) {
      this.player = player;
   }

   @Override
   public final boolean isVideoActivityPlaying() {
      return ((VideoActivity)this.player.activity).isPlaying();
   }
}
