/*
 * Callback that makes the player's controls visible whenever showControls is invoked.
 */
package unnamed;

final class ControlsShowAction implements ControlsCallback {
   final PlayerController player;

   ControlsShowAction(PlayerController player) {
      this.player = player;
   }

   @Override
   public final void showControls() {
      this.player.setControlsVisible(true);
   }
}
