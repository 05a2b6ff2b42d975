/*
 * Touch listener that returns true for every event. This consumes the event, so the view's own
 * touch handling and its parents never see it.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

final class ControlTouchIgnorer implements View.OnTouchListener {
   final PlayerController player;

   ControlTouchIgnorer(PlayerController player) {
      this.player = player;
   }

   @Override
   public final boolean onTouch(View view, MotionEvent event) {
      return true;
   }
}
