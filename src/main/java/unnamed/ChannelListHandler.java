/*
 * Applies channel lists posted with what code 14, which PlayerChannelListCallback sends; the work
 * runs on this handler's looper thread. It updates the player's channel names and name label and
 * the channel panel, each only if that view exists. Other codes and a null list are ignored before
 * the message goes to the base Handler.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

final class ChannelListHandler extends Handler {
   final PlayerController player;

   ChannelListHandler(PlayerController player) {
      this.player = player;
   }

   @Override
   public final void handleMessage(Message message) {
      switch(message.what) {
      case 14:
         if(message.obj != null) {
            ArrayList channels = (ArrayList)message.obj;
            if(this.player.channelNameView != null) {
               PlayerController.updateChannelNames(this.player, channels);
               this.player.channelNameView.setText(this.player.currentChannel.id + " " + this.player.currentChannel.name);
            }

            if(this.player.channelPanel != null) {
               this.player.channelPanel.setChannels((ArrayList)message.obj);
            }
         }
         break;
      default:
         break;
      }

      super.handleMessage(message);
   }
}
