/*
 * Forwards a click on facebookIcon to the panel's facebookHandler; while that handler is null the
 * click does nothing.
 */
package unnamed;

import android.view.View;

final class FacebookClickListener implements View.OnClickListener {
    final WeiboLoginView owner;

    FacebookClickListener(WeiboLoginView owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        if (this.owner.facebookHandler != null) {
            this.owner.facebookHandler.onNetworkSelected();
        }
    }
}
