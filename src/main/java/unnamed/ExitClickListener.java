/*
 * Forwards a click on the login panel's exit button to the panel's exitHandler, doing nothing
 * while that handler is null.
 */
package unnamed;

import android.view.View;

final class ExitClickListener implements View.OnClickListener {
    final WeiboLoginView owner;

    ExitClickListener(WeiboLoginView owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        if (this.owner.exitHandler != null) {
            this.owner.exitHandler.onExit();
        }
    }
}
