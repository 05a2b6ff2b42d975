/*
 * Forwards a click on qqWeiboIcon to the panel's qqWeiboHandler, doing nothing while that handler
 * is null.
 */
package unnamed;

import android.view.View;

final class QqWeiboClickListener implements View.OnClickListener {
    final WeiboLoginView owner;

    QqWeiboClickListener(WeiboLoginView owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        if (this.owner.qqWeiboHandler != null) {
            this.owner.qqWeiboHandler.onNetworkSelected();
        }
    }
}
