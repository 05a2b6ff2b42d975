/*
 * Handles a tap on a row of the channel list. It logs the click, shows the controls and switches
 * to the tapped channel, unless that channel is already current or is a separator row. Switching
 * copies the row into the current channel, sets the favorite icon, resets and reloads channel
 * state, points the overlay at the channel and starts a SignListLoadTask to resolve its locations.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import java.util.Map;

final class ChannelItemClickListener implements AdapterView.OnItemClickListener {
   final PlayerController player;

   ChannelItemClickListener(PlayerController player) {
      this.player = player;
   }

   @Override
   public final void onItemClick(AdapterView parent, View view, int position, long id) {
      Analytics.logEvent(this.player.activity, "listItemClick", (Map)null);
      Channel channel = (Channel)this.player.channelAdapter.getChannels().get(position);
      this.player.setControlsVisible(true);
      if(this.player.currentChannel.id != channel.id && channel.type != 1001) {
         this.player.currentChannel.copyFrom(channel);
         // In mode 4 the icon is always cleared rather than looked up in the history store.
         if(this.player.mode == 4) {
            this.player.favoriteIcon.setSelected(false);
         } else if(DeviceUtils.isInHistory(this.player.currentChannel)) {
            this.player.favoriteIcon.setSelected(true);
         } else {
            this.player.favoriteIcon.setSelected(false);
         }

         PlayerController.resetChannelState();
         this.player.reloadChannel();
         this.player.overlayController.setChannel(this.player.currentChannel);
         this.player.hideControls();
         (new SignListLoadTask(this.player, (byte)0)).execute(new Void[0]);
      } else {
         this.player.hideControls();
      }

   }
}
