/*
 * Opens the full channel panel when the channel list control is clicked, except in modes 3 and 4,
 * where an error dialog is shown instead. The panel is built once and wired to the player's select
 * and panel callbacks. It is then filled with channels and animated in, and the controls are
 * hidden.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Map;

final class ChannelListClickListener implements View.OnClickListener {
   final PlayerController player;

   ChannelListClickListener(PlayerController player) {
      this.player = player;
   }

   @Override
   public final void onClick(View view) {
      if(this.player.mode != 3 && this.player.mode != 4) {
         // The panel is built on the first click and added to the root at full size. Later clicks
         // reuse it.
         if(this.player.channelPanel == null) {
            this.player.channelPanel = new ChannelPanelView(this.player.activity);
            this.player.channelPanel.setSelectCallback(this.player.channelSelectCallback);
            this.player.channelPanel.panelCallback = this.player.panelCallback;
            this.player.rootLayout.addView(this.player.channelPanel.rootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
         }

         // The returned list is shown right away. PlayerChannelListCallback may later post an
         // updated list, which ChannelListHandler applies to this same panel.
         ArrayList channels = SdkEnvironment.requestChannels(new PlayerChannelListCallback(this.player));
         this.player.channelPanel.setChannels(channels);
         Analytics.logEvent(this.player.activity, "playing_allChannelList", (Map)null);
         this.player.channelPanel.show();
         this.player.channelPanel.startAnimation();
         // Clears the flag that FavoriteClickListener sets when it shows the favorites list.
         this.player.channelListVisible = false;
         this.player.setControlsVisible(false);
      } else {
         DeviceUtils.showDialog(this.player.activity, "Error");
      }

   }
}
