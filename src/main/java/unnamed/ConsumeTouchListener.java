/*
 * Because onTouch always returns true, Android treats every touch on the attached view as handled
 * and skips the view's own touch and click handling.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import galmevel.test.MediaCtrlView;

/**
 * Consumes every touch event.
 */
public final class ConsumeTouchListener implements View.OnTouchListener {

    final MediaCtrlView view;

    public ConsumeTouchListener(MediaCtrlView mediaCtrlView) {
        view = mediaCtrlView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }

}
