package unnamed;

import android.view.View;

import java.util.Map;

/**
 * Logs the super definition analytics event and asks the player to switch to definition level 2.
 */
final class SuperDefinitionClickListener implements View.OnClickListener {
   final PlayerController player;

   SuperDefinitionClickListener(PlayerController player) {
      this.player = player;
   }

   @Override
   public final void onClick(View view) {
      Analytics.logEvent(this.player.activity, "URL_LEVEL_SUPER_DEFINITION", (Map)null);
      PlayerController.setDefinition(this.player, 2);
   }
}
