/*
 * Handles a channel chosen in the channel panel. The panel is always hidden and reset and the
 * controls shown, even when nothing new was picked. A non-null channel with a different id becomes
 * current, the name label and overlay are updated, and a SignListLoadTask resolves its locations.
 */
package unnamed;

final class ChannelSelectListener implements ChannelSelectCallback {
   final PlayerController player;

   ChannelSelectListener(PlayerController player) {
      this.player = player;
   }

   @Override
   public final void onChannelSelected(Channel channel) {
      this.player.channelPanel.hide();
      this.player.setControlsVisible(true);
      this.player.channelPanel.reset();
      if(channel != null && channel.id != this.player.currentChannel.id) {
         this.player.currentChannel.copyFrom(channel);
         PlayerController.resetChannelState();
         this.player.channelNameView.setText(this.player.currentChannel.id + " " + this.player.currentChannel.name);
         this.player.overlayController.setChannel(this.player.currentChannel);
         (new SignListLoadTask(this.player, (byte)0)).execute(new Void[0]);
      }

   }
}
