/*
 * Handles the favorite button in one of two ways, chosen by the current channel's type. For type 4
 * it toggles the channel in the saved history store and shows a short toast with the localized
 * result. For other types it shows the favorites list: it sets the title and the loading view and
 * syncs favorites when needed. It also sets the favorite icon. Outside modes 3 and 4 it then
 * creates the shared channel adapter if needed, refreshes favorites and shows the list.
 */
package unnamed;

import android.view.View;
import android.widget.Toast;

import java.util.Map;

final class FavoriteClickListener implements View.OnClickListener {
   final PlayerController player;

   FavoriteClickListener(PlayerController player) {
      this.player = player;
   }

   @Override
   public final void onClick(View view) {
      String message;
      if(this.player.currentChannel.type == 4) {
         if(!KeyValueStore.getInstance().hasHistory(this.player.currentChannel)) {
            if(DeviceUtils.saveHistory(this.player.currentChannel)) {
               message = ResourceLoader.getLocalizedText(51);
               // Only favoriteButton is updated in this branch; favoriteIcon is handled in the
               // other branch.
               this.player.favoriteButton.setSelected(true);
            } else {
               message = ResourceLoader.getLocalizedText(52);
            }
         } else if(DeviceUtils.removeHistory(this.player.currentChannel)) {
            message = ResourceLoader.getLocalizedText(50);
            this.player.favoriteButton.setSelected(false);
         } else {
            message = ResourceLoader.getLocalizedText(28);
         }

         // Duration 0 is Toast.LENGTH_SHORT.
         Toast.makeText(this.player.activity, message, 0).show();
      } else {
         this.player.titleView.setText(ResourceLoader.getLocalizedText(53));
         // 0 is View.VISIBLE and 4 is View.INVISIBLE, so the placeholder keeps its space in the
         // layout while hidden.
         this.player.loadingView.setVisibility(0);
         this.player.placeholderView.setVisibility(4);
         if(this.player.favoriteChannels != null && this.player.favoriteChannels.size() > 0 && this.player.currentChannel != null && this.player.currentChannel.position == -1) {
            PlayerController.syncFavorites(this.player, this.player.favoriteChannels);
         }

         Analytics.logEvent(this.player.activity, "playing_Favorite", (Map)null);
         if(this.player.mode == 4) {
            // 8 is View.GONE, so in mode 4 the icon is removed from the layout rather than
            // unselected.
            this.player.favoriteIcon.setVisibility(8);
         } else if(DeviceUtils.isInHistory(this.player.currentChannel)) {
            this.player.favoriteIcon.setSelected(true);
         } else {
            this.player.favoriteIcon.setSelected(false);
         }

         if(this.player.mode != 3 && this.player.mode != 4) {
            if(this.player.channelAdapter == null) {
               this.player.channelAdapter = new ChannelListAdapter(this.player, (byte)0);
            }

            this.player.channelListVisible = true;
            PlayerController.refreshFavorites(this.player);
            this.player.currentAdapter = this.player.channelAdapter;
            PlayerController.showChannelList(this.player);
         } else {
            DeviceUtils.showDialog(this.player.activity, "Error");
         }
      }

   }
}
