/*
 * Receives a loaded channel list and passes it to the player's messageHandler as a what 14
 * message. ChannelListHandler then applies it on that handler's looper thread.
 */
package unnamed;

import android.os.Message;

import java.util.ArrayList;

final class PlayerChannelListCallback implements ChannelListConsumer {
   final PlayerController player;

   PlayerChannelListCallback(PlayerController player) {
      this.player = player;
   }

   @Override
   public final void onChannelsLoaded(ArrayList channels) {
      for(Channel channel : (ArrayList<Channel>)channels) {
         if(channel.id == this.player.currentChannel.id) {
            this.player.currentChannel.id = channel.id;
         }
      }

      Message message = this.player.messageHandler.obtainMessage(14, channels);
      this.player.messageHandler.sendMessage(message);
   }
}
