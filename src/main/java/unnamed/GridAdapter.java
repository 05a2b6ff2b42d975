/*
 * Shows each CategoryNode as an image with its name laid over the bottom. The image is sized to
 * half the grid's screen width and a sixth of its screen height. setItems stores the list and
 * redraws, and cells are built once and then reused through a ViewHolder tag.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import galmevel.customview.CustomGridView;
import galmevel.travel.R;

import java.util.ArrayList;

public final class GridAdapter extends DataAdapter {
	final CustomGridView gridView;
	private ArrayList items;
	private Bitmap placeholder;
	
	public GridAdapter(CustomGridView view, Context context) {
		super(context);
		this.placeholder = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.image_record);
		this.gridView = view;
	}
	
	@Override
	public final int getCount() {
		return this.items != null ? this.items.size() : 0;
	}

	@Override
	public final Object getItem(int position) {
		return this.items != null && this.items.size() > 0 ? this.items.get( position ) : null;
	}

	@Override
	public final long getItemId(int position) {
		// Every item reports id 0; the click listener works from the position instead.
		return 0;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// The list must be non-null here; the view calls this only while getCount is above zero.
		CategoryNode category = (CategoryNode)this.items.get( position );
		View view;
		if ( convertView == null ) {
			ViewHolder viewHolder = new ViewHolder();
			convertView = new RelativeLayout( this.context );
			// For a 1080 by 1920 screen, the image is 540 by 320.
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams( CustomGridView.getScreenWidthOf( this.gridView ) / 2, CustomGridView.getScreenHeightOf( this.gridView ) / 6 );
			viewHolder.image = new ImageView( this.context );
			((RelativeLayout)convertView).addView( viewHolder.image, layoutParams );
			viewHolder.title = new TextView( this.context );
			// Title text is 18 sp with a shadow, so it stays readable over the image.
			viewHolder.title.setTextSize( 18.0F );
			viewHolder.title.setShadowLayer( 1.0F, 1.0F, 1.0F, -16777216 );
			layoutParams = new RelativeLayout.LayoutParams( -1, -2 );
			layoutParams.addRule( 12 );
			layoutParams.setMargins( 10, 0, 0, 5 );
			((RelativeLayout)convertView).addView( viewHolder.title, layoutParams );
			convertView.setTag( viewHolder );
			view = convertView;			
		} else {
			view = convertView;
		}
		// New and recycled cells both take their image and title from the current category, so a
		// reused cell never shows the old category.
		ViewHolder holder = (ViewHolder)view.getTag();
		if ( this.imageLoader != null ) {
			this.imageLoader.displayImage( category.imageUrl, holder.image, this.placeholder );
		}
		holder.title.setText( category.name );
		return view;
	}

	@Override
	public final void setItems(ArrayList items) {
		this.items = items;
		this.notifyDataSetChanged();
	}

	@Override
	public final ArrayList getItems() {
		return this.items;
	}
}
