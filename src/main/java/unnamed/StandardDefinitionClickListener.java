package unnamed;

import android.view.View;

import java.util.Map;

/**
 * Logs the standard definition analytics event and asks the player to switch to definition level
 * 0.
 */
final class StandardDefinitionClickListener implements View.OnClickListener {
   final PlayerController player;

   StandardDefinitionClickListener(PlayerController player) {
      this.player = player;
   }

   @Override
   public final void onClick(View view) {
      Analytics.logEvent(this.player.activity, "URL_LEVEL_STANDARD_DEFINITION", (Map)null);
      PlayerController.setDefinition(this.player, 0);
   }
}
