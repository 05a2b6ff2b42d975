/*
 * When a finger lifts while the controls view is visible, this hides the controls and posts an
 * empty message with what code 10 to the player's uiHandler. Every touch is consumed, whether or
 * not the controls are visible.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

final class OverlayTouchListener implements View.OnTouchListener {
   final PlayerController player;

   OverlayTouchListener(PlayerController player) {
      this.player = player;
   }

   @Override
   public final boolean onTouch(View view, MotionEvent event) {
      if(event.getAction() == MotionEvent.ACTION_UP && this.player.controlsView.getVisibility() == View.VISIBLE) {
         this.player.hideControls();
         this.player.uiHandler.sendEmptyMessage(10);
      }

      return true;
   }
}
