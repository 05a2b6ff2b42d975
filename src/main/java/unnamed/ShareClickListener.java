/*
 * Handles clicks on the share and sign controls. A click on the share button sets shareMode. If
 * any sign API is then enabled, playback pauses and the share view opens. If none is enabled, the
 * login view is built once, attached over the whole root layout and shown through the share menu.
 * A click from any other view clears shareMode and opens the share view directly.
 */
package unnamed;

import android.view.View;
import android.widget.RelativeLayout;

import java.util.Map;

final class ShareClickListener implements View.OnClickListener {
   final PlayerController player;

   ShareClickListener(PlayerController player) {
      this.player = player;
   }

   @Override
   public final void onClick(View view) {
      Analytics.logEvent(this.player.activity, "sign_and_share", (Map)null);
      // ShareToggleAction reads shareMode later, so it is set before either branch runs.
      this.player.shareMode = view == this.player.shareButton;
      if(this.player.shareMode) {
         // If any of sign APIs 1 to 5 is signed in, playback is paused and the share panel is
         // shown in place of the login view.
         if(SignManager.getInstance().getSignApi(1).isEnabled() || SignManager.getInstance().getSignApi(2).isEnabled() || SignManager.getInstance().getSignApi(3).isEnabled() || SignManager.getInstance().getSignApi(4).isEnabled() || SignManager.getInstance().getSignApi(5).isEnabled()) {
            this.player.pausePlayback();
            this.player.setShareVisible(true);
            return;
         }

         // The login view is created once and reused. All six of the player's handlers are copied
         // onto it before it is attached. UpdateWeiboCheck builds it the same way, so whichever
         // runs first creates the view the other reuses.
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
      } else {
         this.player.setShareVisible(true);
      }

   }
}
