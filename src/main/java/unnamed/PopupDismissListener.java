/*
 * Shows the player's controls again whenever its popup window is dismissed, whether by the back
 * key or in any other way.
 */
package unnamed;

import android.widget.PopupWindow;

final class PopupDismissListener implements PopupWindow.OnDismissListener {
   final PlayerController player;

   PopupDismissListener(PlayerController player) {
      this.player = player;
   }

   @Override
   public final void onDismiss() {
      this.player.setControlsVisible(true);
   }
}
