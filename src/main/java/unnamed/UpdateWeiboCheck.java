/*
 * Decides whether an update can proceed. It logs an analytics event and returns true as soon as
 * any of sign APIs 1 to 5 is enabled. Otherwise it builds the login view on first use, copies the
 * player's six handlers onto it and attaches it centered over the whole root layout. It then opens
 * the share menu and returns false.
 */
package unnamed;

import android.widget.RelativeLayout;

import java.util.Map;

final class UpdateWeiboCheck implements UpdateWeiboCallback {
   final PlayerController player;

   UpdateWeiboCheck(PlayerController player) {
      this.player = player;
   }

   @Override
   public final boolean onUpdateWeibo() {
      Analytics.logEvent(this.player.activity, "updateweibo", (Map)null);
      // The || chain stops at the first enabled API, so the later getSignApi calls are skipped.
      if(SignManager.getInstance().getSignApi(1).isEnabled() || SignManager.getInstance().getSignApi(2).isEnabled() || SignManager.getInstance().getSignApi(3).isEnabled() || SignManager.getInstance().getSignApi(4).isEnabled() || SignManager.getInstance().getSignApi(5).isEnabled()) {
         return true;
      } else {
         // This uses the same build-once setup as ShareClickListener, and both write to the same
         // player field.
         if(this.player.weiboLoginView == null) {
            this.player.weiboLoginView = new WeiboLoginView(this.player.activity);
            this.player.weiboLoginView.sinaWeiboHandler = this.player.sinaWeiboHandler;
            this.player.weiboLoginView.qqWeiboHandler = this.player.qqWeiboHandler;
            this.player.weiboLoginView.exitHandler = this.player.exitHandler;
            this.player.weiboLoginView.renrenHandler = this.player.renrenHandler;
            this.player.weiboLoginView.facebookHandler = this.player.facebookHandler;
            this.player.weiboLoginView.sinaWeiboAltHandler = this.player.sinaWeiboAltHandler;
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            this.player.rootLayout.addView(this.player.weiboLoginView.root, params);
         }

         PlayerController.setShareMenuVisible(this.player, true);
         return false;
      }
   }
}
