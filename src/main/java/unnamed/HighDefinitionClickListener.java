/*
 * Logs the high definition analytics event and asks the player to switch to definition level 1.
 * The standard and super listeners use levels 0 and 2.
 */
package unnamed;

import android.view.View;

import java.util.Map;

final class HighDefinitionClickListener implements View.OnClickListener {
   final PlayerController player;

   HighDefinitionClickListener(PlayerController player) {
      this.player = player;
   }

   @Override
   public final void onClick(View view) {
      Analytics.logEvent(this.player.activity, "URL_LEVEL_HIGH_DEFINITION", (Map)null);
      PlayerController.setDefinition(this.player, 1);
   }
}
