/*
 * Resolves the current channel's play locations in the background, stores them on the player and
 * may pick a location to play. onPreExecute hides the hint view first. doInBackground fills
 * player.locations. onPostExecute shows the hint when more than one location was kept, and only
 * when the channel has no epgDate, the hint view exists and the SDK is in full screen.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

import java.util.ArrayList;

final class SignListLoadTask extends AsyncTask {
   final PlayerController player;

   private SignListLoadTask(PlayerController player) {
      this.player = player;
   }

   SignListLoadTask(PlayerController player, byte unused) {
      this(player);
   }

   @Override
   protected final Object doInBackground(Object... params) {
      // Type 10 channels skip resolving, so player.locations keeps whatever it held before.
      if(this.player.currentChannel.type != 10) {
         Channel channel = this.player.currentChannel;
         Context context = this.player.activity;
         ChannelResponse response = PlayUtils.resolveChannel(channel);
         if(response != null && response.locations.size() > 0) {
            // The list is replaced, not appended to. For type 0 it keeps only locations whose
            // position matches the current location's position; for type 1 it keeps all of them;
            // for other types it keeps none.
            this.player.locations = new ArrayList();
            for(LocationInfo location : (ArrayList<LocationInfo>)response.locations) {
               if(this.player.currentChannel.type == 0 && location.position == this.player.currentChannel.location.position) {
                  this.player.locations.add(location);
                  continue;
               }

               if(this.player.currentChannel.type == 1) {
                  this.player.locations.add(location);
               }
            }

            // A location is chosen only when some were kept and the current one has no url. The
            // choice is made from the full response, not the filtered list; for example, with
            // urlLevel values 0, 1, 1 the second location is chosen.
            if(this.player.locations.size() > 0 && this.player.currentChannel.location.url == null) {
               int size = response.locations.size();
               if(size > 0) {
                  this.player.currentChannel.location = (LocationInfo)response.locations.get(0);

                  // Prefer the first location marked with priority 1
                  for(int i = 0; i < size; ++i) {
                     if(((LocationInfo)response.locations.get(i)).urlLevel == 1) {
                        this.player.currentChannel.location = (LocationInfo)response.locations.get(i);
                        break;
                     }
                  }
               }
            }
         }
      }

      return null;
   }

   @Override
   protected final void onPostExecute(Object result) {
      Void value = (Void)result;
      if(this.player.locations != null && this.player.locations.size() > 1 && this.player.currentChannel.epgDate == null && this.player.hintView != null && SdkEnvironment.isFullScreen()) {
         this.player.hintView.setVisibility(View.VISIBLE);
         this.player.showHint();
      }

      super.onPostExecute(value);
   }

   @Override
   protected final void onPreExecute() {
      if(this.player.hintView != null) {
         this.player.hintView.setVisibility(View.GONE);
      }

      super.onPreExecute();
   }
}
