/*
 * Implements PlayerListener with no methods of its own and keeps only a reference to the player.
 */
package unnamed;

final class PlayerCallbackStub implements PlayerListener {
   final PlayerController player;

   PlayerCallbackStub(PlayerController player) {
      this.player = player;
   }
}
