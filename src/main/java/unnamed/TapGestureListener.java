/*
 * Gesture listener that toggles a MediaController's controls on each single tap and returns true
 * to mark the tap handled.
 */
package unnamed;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class TapGestureListener extends GestureDetector.SimpleOnGestureListener {

    final MediaController player;

    TapGestureListener(MediaController videoController) {
        player = videoController;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        MediaController.toggleControls(player);
        return true;
    }

}
