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
      // Key code 4 is KEYCODE_BACK. It is consumed only while a popup is open.
      if(this.player.popupWindow != null && keyCode == 4) {
         this.player.popupWindow.dismiss();
         handled = true;
      }

      return handled;
   }
}
