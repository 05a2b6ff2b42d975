/*
 * Shows each ChannelItem as an image filling its cell. The image is loaded by URL through the
 * shared loader, with a placeholder bitmap shown meanwhile. setItems stores the list and redraws,
 * and a null list shows no cells.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import galmevel.customview.CustomGallery;
import galmevel.travel.R;

import java.util.ArrayList;

public final class GalleryAdapter extends DataAdapter {
	final CustomGallery gallery;
	private ArrayList items;
	private Bitmap placeholder;
	
	public GalleryAdapter(CustomGallery gallery, Context context) {
		super(context);
		// Decoded once per adapter and reused for every cell.
		this.placeholder = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.image_record);
		this.gallery = gallery;
	}
	
	@Override
	public final ArrayList getItems() {
		return items;
	}

	@Override
	public final void setItems(ArrayList items) {
		this.items = items;
		this.notifyDataSetChanged();
	}

	@Override
	public final int getCount() {
		return this.items != null ? this.items.size() : 0;
	}

	@Override
	public final Object getItem(int position) {
		// Returns null for a null or empty list; otherwise an out-of-range position throws.
		return this.items != null && this.items.size() > 0 ? this.items.get( position ) : null;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// Reads the list directly, which the view does only while getCount is above zero.
		ChannelItem item = (ChannelItem)this.items.get( position );
		View view;
		// A null element yields a null view.
		if ( item == null ) {
			view = null;
		} else {
			// A cell is built once, and its ImageView is kept as the tag so recycled cells reuse
			// it.
			if ( convertView == null ) {
				convertView = new RelativeLayout( this.context );
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams( -1, -1 );
				ImageView imageView = new ImageView( this.context );
				((RelativeLayout)convertView).addView( imageView, layoutParams );
				convertView.setTag( imageView );			
			}
			ImageView tag = (ImageView)convertView.getTag();
			if ( this.imageLoader != null ) {
				this.imageLoader.displayImage( item.imageUrl, tag, this.placeholder );
			}
			view = convertView;
		}
		return view;		
	}
}
