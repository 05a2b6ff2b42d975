/*
 * Subclass of PlayerOverlayBase that adds only a reference to the player controller.
 */
package unnamed;

final class PlayerOverlayHolder extends PlayerOverlayBase {
   final PlayerController player;

   PlayerOverlayHolder(PlayerController player) {
      this.player = player;
   }
}
