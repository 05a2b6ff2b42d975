/*
 * Consumes every touch on the view it is set on by returning true, so that view's own touch
 * handling does not run.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import galmevel.test.MediaCtrlView;

/**
 * 播放控制触屏监听
 */
public final class MediaCtrlTouchListener implements View.OnTouchListener {

    final MediaCtrlView view;

    public MediaCtrlTouchListener(MediaCtrlView view) {
        this.view = view;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        return true;
    }
}
