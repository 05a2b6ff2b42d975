/*
 * List adapter for video rows. setItems stores the list, refreshes the view and hands the same
 * list to the application. getView binds each ChannelItem into a row, recycling rows through a
 * VideoViewHolder kept in the view's tag. It shows the logo through the inherited imageLoader, a
 * check mark in selection mode, the EPG or edit icon, and the current and next programme names.
 * The EPG icon is tagged with its position, so one shared VideoItemClickListener can find the
 * tapped item.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import galmevel.travel.GalmevelApplication;
import galmevel.travel.R;

import java.util.ArrayList;

public final class VideoListAdapter extends DataAdapter {
    protected ArrayList videos;
    /**
     * One listener serves every row, because the position travels in each icon's tag.
     */
    private View.OnClickListener itemClickListener = new VideoItemClickListener(this);
    protected Bitmap defaultLogo;

    public VideoListAdapter(Context ctx) {
        super(ctx);
        // The fallback logo is decoded once here and passed as the placeholder for every row's
        // image.
        this.defaultLogo = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.channel_logo);
    }

    @Override
    public final void setItems(ArrayList items) {
        // The list is kept by reference rather than copied; the same object is then published to
        // the application with setChannels.
        this.videos = items;
        this.notifyDataSetChanged();
        ((GalmevelApplication)this.context.getApplicationContext()).setChannels(this.videos);
    }

    @Override
    public final ArrayList getItems() {
        return this.videos;
    }

    @Override
    public final int getCount() {
        // A null list reports zero rows.
        return this.videos != null? this.videos.size():0;
    }

    @Override
    public final Object getItem(int i) {
        return this.videos.get(i);
    }

    @Override
    public final long getItemId(int i) {
        // The row id is simply the position.
        return (long)i;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        ChannelItem item = (ChannelItem)this.videos.get(position);
        if(item != null) {
            VideoViewHolder holder;
            // A recycled row reuses the holder saved by setTag at inflate time, which avoids
            // repeated findViewById calls.
            if(convertView != null) {
                view = convertView;
                holder = (VideoViewHolder)convertView.getTag();
            } else {
                view = LayoutInflater.from(this.context).inflate(R.layout.item_video_list, parent, false);
                holder = new VideoViewHolder(this);
                holder.logoView = (ImageView)view.findViewById(R.id.image);
                holder.editView = (ImageView)view.findViewById(R.id.img_edit);
                holder.epgView = (ImageView)view.findViewById(R.id.img_epg);
                holder.checkView = (ImageView)view.findViewById(R.id.img_check);
                holder.nameText = (TextView)view.findViewById(R.id.item_video_list_name);
                holder.currentText = (TextView)view.findViewById(R.id.item_video_list_current);
                holder.nextText = (TextView)view.findViewById(R.id.item_video_list_next);
                view.setTag(holder);
            }

            if(this.imageLoader != null) {
                this.imageLoader.displayImage(item.logoUrl, holder.logoView, this.defaultLogo);
            }

            holder.nameText.setText(item.name);
            if(this.selectionMode) {
                holder.checkView.setVisibility(View.VISIBLE);
                // Selection is keyed by the Integer position. When selectedItems is null the check
                // view keeps whatever selected state it already had.
                if(this.selectedItems != null) {
                    if(this.selectedItems.containsKey(Integer.valueOf(position))) {
                        holder.checkView.setSelected(true);
                    } else {
                        holder.checkView.setSelected(false);
                    }
                }
            } else {
                holder.checkView.setVisibility(View.GONE);
            }

            // refreshNeeded swaps the edit icon for the EPG icon on every row.
            if(this.refreshNeeded) {
                holder.epgView.setVisibility(View.VISIBLE);
                holder.editView.setVisibility(View.GONE);
            } else {
                holder.epgView.setVisibility(View.GONE);
                holder.editView.setVisibility(View.VISIBLE);
            }

            // Type 10 overrides the branch above: it always shows the edit icon and hides both
            // programme lines, whatever refreshNeeded says.
            if(item.type == 10) {
                holder.editView.setVisibility(View.VISIBLE);
                holder.epgView.setVisibility(View.GONE);
                holder.currentText.setVisibility(View.GONE);
                holder.nextText.setVisibility(View.GONE);
            } else {
                if(item.currentProgram == null) {
                    holder.currentText.setVisibility(View.GONE);
                } else {
                    holder.currentText.setVisibility(View.VISIBLE);
                    // Each programme line is a string-resource prefix followed by the programme
                    // name; a missing programme hides its line.
                    holder.currentText.setText(this.context.getString(R.string.playing) + item.currentProgram.name);
                }

                if(item.nextProgram == null) {
                    holder.nextText.setVisibility(View.GONE);
                } else {
                    holder.nextText.setVisibility(View.VISIBLE);
                    holder.nextText.setText(this.context.getString(R.string.playpro) + item.nextProgram.name);
                }
            }

            // The position tag is set again on every bind, because a recycled row may now sit at a
            // different position.
            holder.epgView.setTag(Integer.valueOf(position));
            holder.epgView.setOnClickListener(this.itemClickListener);
        }

        return view;
    }
}
