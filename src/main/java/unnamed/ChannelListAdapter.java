/*
 * Adapter that renders the player's channel list as rows holding two text views, the channel name
 * and its current program. Separator rows are greyed out and disabled. The list is held by
 * reference through setChannels, and a null list counts as empty for getCount and getItem. Program
 * text comes from the EPG JSON held by the player's channelInfoRef, looked up for each row by
 * channel id.
 */
package unnamed;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONObject;

final class ChannelListAdapter extends BaseAdapter {
   /**
    * Holds the caller's list by reference; it is null until setChannels is called.
    */
   private ArrayList channels;
   final PlayerController player;

   private ChannelListAdapter(PlayerController player) {
      this.player = player;
   }

   /**
    * The byte argument is ignored; it only selects this package-visible constructor over the
    * private one.
    */
   ChannelListAdapter(PlayerController player, byte unused) {
      this(player);
   }

   public final void setChannels(ArrayList channels) {
      this.channels = channels;
   }

   public final ArrayList getChannels() {
      return this.channels;
   }

   @Override
   public final int getCount() {
      int count;
      if(this.channels == null) {
         count = 0;
      } else {
         count = this.channels.size();
      }

      return count;
   }

   @Override
   public final Object getItem(int position) {
      Object item;
      if(this.channels == null) {
         item = null;
      } else {
         item = this.channels.get(position);
      }

      return item;
   }

   @Override
   public final long getItemId(int position) {
      // Row ids are the channel ids, not positions.
      return ((Channel)this.channels.get(position)).id;
   }

   @Override
   public final boolean isEnabled(int position) {
      // Separator rows (type 1001) cannot be selected
      return this.channels != null && ((Channel)this.channels.get(position)).type == 1001 ? false : super.isEnabled(position);
   }

   @Override
   public final View getView(int position, View convertView, ViewGroup parent) {
      LinearLayout layout;
      TextView programView;
      TextView nameView;
      // A new row is built only when there is no view to recycle. Recycled rows find their views
      // again by the fixed ids 1 and 2, so both branches must keep those ids in step.
      if(convertView == null) {
         layout = new LinearLayout(this.player.activity);
         layout.setPadding(10, 10, 10, 10);
         layout.setOrientation(LinearLayout.HORIZONTAL);
         layout.setBackgroundDrawable(ResourceLoader.loadDrawable("galmevel_background_videolist.png"));
         nameView = new TextView(this.player.activity);
         nameView.setId(1);
         layout.addView(nameView);
         programView = new TextView(this.player.activity);
         programView.setId(2);
         LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
         // Left margin of 10 dp converted to pixels. At density 2.0 that is 20 px.
         params.setMargins((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10.0F, this.player.activity.getResources().getDisplayMetrics()), 0, 0, 0);
         layout.addView(programView, params);
      } else {
         layout = (LinearLayout)convertView;
         nameView = (TextView)layout.findViewById(1);
         programView = (TextView)layout.findViewById(2);
      }

      if(this.channels != null) {
         // Colors are set on every bind because a recycled row may still carry the colors of a
         // separator or a normal row it showed before.
         if(((Channel)this.channels.get(position)).type == 1001) {
            nameView.setTextColor(Color.GRAY);
            programView.setTextColor(Color.GRAY);
         } else {
            nameView.setTextColor(Color.WHITE);
            programView.setTextColor(Color.WHITE);
         }

         nameView.setText(((Channel)this.channels.get(position)).name);
         // Cleared first so a recycled row never shows the program of its previous channel. It
         // stays empty when there is no EPG data or no program name.
         programView.setText("");
         if(this.player.channelInfoRef != null) {
            ChannelInfo epgInfo = DeviceUtils.getCurrentEpgInfo(((Channel)this.channels.get(position)).id, (JSONObject)this.player.channelInfoRef.get());
            if(epgInfo != null && epgInfo.epgName != null && epgInfo.epgName.length() > 0) {
               // Shown as localized text 54, a colon and the program name.
               programView.setText(ResourceLoader.getLocalizedText(54) + ":" + epgInfo.epgName);
            }
         }
      }

      return layout;
   }
}
