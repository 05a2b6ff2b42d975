/*
 * Toggles the current channel in the saved history store when the favorite icon is clicked. It
 * logs an analytics event, then removes the channel if it is already stored or saves it otherwise.
 * The icon's selected state changes only when the store call succeeds. A localized result dialog
 * is shown, and the player's favorites are refreshed whatever the outcome.
 */
package unnamed;

import android.view.View;

import java.util.HashMap;

final class AddFavoriteClickListener implements View.OnClickListener {
   final PlayerController player;

   AddFavoriteClickListener(PlayerController player) {
      this.player = player;
   }

   @Override
   public final void onClick(View view) {
      Channel channel = new Channel();
      channel.copyFrom(this.player.currentChannel);
      HashMap params = new HashMap();
      params.put("Dname", channel.name);
      Analytics.logEvent(this.player.activity, "Add_Fav", params);
      String message;
      // If the remove fails, the icon stays selected and text 28 is shown instead of text 50.
      if(KeyValueStore.getInstance().hasHistory(channel)) {
         if(KeyValueStore.getInstance().removeHistory(channel)) {
            this.player.favoriteIcon.setSelected(false);
            message = ResourceLoader.getLocalizedText(50);
         } else {
            message = ResourceLoader.getLocalizedText(28);
         }
      } else if(DeviceUtils.saveHistory(channel)) {
         message = ResourceLoader.getLocalizedText(51);
         this.player.favoriteIcon.setSelected(true);
      } else {
         message = ResourceLoader.getLocalizedText(52);
      }

      DeviceUtils.showDialog(this.player.activity, message);
      PlayerController.refreshFavorites(this.player);
   }
}
