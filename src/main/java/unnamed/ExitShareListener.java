/*
 * Leaving the share view logs an exitshare analytics event, then hides the share view through the
 * player.
 */
package unnamed;

import java.util.Map;

final class ExitShareListener implements ExitShareCallback {
   final PlayerController player;

   ExitShareListener(PlayerController player) {
      this.player = player;
   }

   @Override
   public final void onExitShare() {
      Analytics.logEvent(this.player.activity, "exitshare", (Map)null);
      this.player.setShareVisible(false);
   }
}
