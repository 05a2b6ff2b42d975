/*
 * Toggles playback. If the player is playing, playback is paused and the controls are shown;
 * otherwise playback resumes and the controls are left as they are.
 */
package unnamed;

final class PlayPauseAction implements PlaybackToggleCallback {
   final PlayerController player;

   PlayPauseAction(PlayerController player) {
      this.player = player;
   }

   @Override
   public final void togglePlayback() {
      if(this.player.isPlaying()) {
         this.player.pausePlayback();
         this.player.setControlsVisible(true);
      } else {
         this.player.resumePlayback();
      }

   }
}
