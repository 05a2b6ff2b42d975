/*
 * Forwards a click on sinaWeiboIcon to sinaWeiboHandler when that handler is set; with a null
 * handler, the click does nothing.
 */
package unnamed;

import android.view.View;

final class SinaWeiboClickListener implements View.OnClickListener {
    final WeiboLoginView owner;

    SinaWeiboClickListener(WeiboLoginView owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        if (this.owner.sinaWeiboHandler != null) {
            this.owner.sinaWeiboHandler.onNetworkSelected();
        }
    }
}
