/*
 * Each zoom click toggles the video scale mode between 2 and 3 and selects the zoom button only in
 * mode 2. The click does nothing when the player has no playView or the scale mode has any other
 * value.
 */
package unnamed;

import android.view.View;

import galmevel.Media.PlayView;

import java.util.Map;

final class ZoomClickListener implements View.OnClickListener {
   final PlayerController player;

   ZoomClickListener(PlayerController player) {
      this.player = player;
   }

   @Override
   public final void onClick(View view) {
      Analytics.logEvent(this.player.activity, "zoom", (Map)null);
      if(this.player.playView != null) {
         if(this.player.cachedPlayView != null) {
            this.player.playView = this.player.cachedPlayView;
         } else {
            // The surface view is fetched from videoPlayer only once and cached; later clicks
            // reuse cachedPlayView.
            this.player.cachedPlayView = (PlayView)this.player.videoPlayer.getSurfaceView();
            this.player.playView = this.player.cachedPlayView;
         }

         switch(this.player.playView.getScaleMode()) {
         case 2:
            this.player.playView.setScaleMode(3);
            this.player.zoomButton.setSelected(false);
            break;
         case 3:
            this.player.playView.setScaleMode(2);
            this.player.zoomButton.setSelected(true);
            break;
         default:
            break;
         }
      }

   }
}
