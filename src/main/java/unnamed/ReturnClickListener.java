/*
 * The return control logs a return analytics event, then asks the player's exitListener to exit.
 * With no listener set, the click only logs.
 */
package unnamed;

import android.view.View;

import java.util.Map;

final class ReturnClickListener implements View.OnClickListener {
   final PlayerController player;

   ReturnClickListener(PlayerController player) {
      this.player = player;
   }

   @Override
   public final void onClick(View view) {
      Analytics.logEvent(this.player.activity, "return", (Map)null);
      if(this.player.exitListener != null) {
         this.player.exitListener.onExit();
      }

   }
}
