/*
 * Forwards a click on sinaWeiboIcon2, the second icon with the same logo, to sinaWeiboAltHandler
 * when that handler is set.
 */
package unnamed;

import android.view.View;

final class SinaWeiboAltClickListener implements View.OnClickListener {
    final WeiboLoginView owner;

    SinaWeiboAltClickListener(WeiboLoginView owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        if (this.owner.sinaWeiboAltHandler != null) {
            this.owner.sinaWeiboAltHandler.onNetworkSelected();
        }
    }
}
