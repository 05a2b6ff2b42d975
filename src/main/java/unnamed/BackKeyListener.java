/*
 * Key listener that closes the player's popup window on the back key. Returning true tells Android
 * the event was consumed; other keys, and back presses with no popup, are passed on.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.View;

final class BackKeyListener implements View.OnKeyListener {
   final PlayerController player;

   BackKeyListener(PlayerController player) {
      this.player = player;
   }

   @Override
   public final boolean onKey(View view, int keyCode, KeyEvent event) {
      boolean handled = false;
      // The back key is consumed only while a popup is open.
      if(this.player.popupWindow != null && keyCode == KeyEvent.KEYCODE_BACK) {
         this.player.popupWindow.dismiss();
         handled = true;
      }

      return handled;
   }
}
