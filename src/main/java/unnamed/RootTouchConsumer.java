/*
 * Consumes every touch on the login panel's root by returning true, so touches stop at the panel.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

final class RootTouchConsumer implements View.OnTouchListener {
    final WeiboLoginView owner;

    RootTouchConsumer(WeiboLoginView owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
