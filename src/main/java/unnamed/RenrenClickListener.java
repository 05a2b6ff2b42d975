/*
 * Forwards a click on renrenIcon to the panel's renrenHandler, doing nothing while that handler is
 * null.
 */
package unnamed;

import android.view.View;

final class RenrenClickListener implements View.OnClickListener {
    final WeiboLoginView owner;

    RenrenClickListener(WeiboLoginView owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        if (this.owner.renrenHandler != null) {
            this.owner.renrenHandler.onNetworkSelected();
        }
    }
}
