/*
 * Called when a channel panel is dismissed. It hides and resets the panel and shows the controls
 * again, but only when the dismissed panel is the player's current one.
 */
package unnamed;

final class ChannelPanelListener implements PanelCallback {
   final PlayerController player;

   ChannelPanelListener(PlayerController player) {
      this.player = player;
   }

   @Override
   public final void onPanelDismissed(ChannelPanelView panel) {
      if(panel == this.player.channelPanel) {
         this.player.channelPanel.hide();
         this.player.setControlsVisible(true);
         this.player.channelPanel.reset();
      }

   }
}
