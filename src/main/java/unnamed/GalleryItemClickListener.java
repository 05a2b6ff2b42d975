/*
 * On a gallery tap, starts playback at the tapped position within the adapter's whole list.
 * Nothing happens when the adapter holds no list.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import galmevel.customview.CustomGallery;
import galmevel.travel.GalmevelApplication;

import java.util.ArrayList;

public final class GalleryItemClickListener implements AdapterView.OnItemClickListener {
	final CustomGallery gallery;
	
	public GalleryItemClickListener(CustomGallery gallery) {
		this.gallery = gallery;
	}
	
	@Override
	public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
		ArrayList list = ((DataAdapter)adapterView.getAdapter()).getItems();
		if ( list != null ) {
			// The adapter view's context is cast, so it must be an Activity.
			GalmevelApplication.playFromList( (Activity)adapterView.getContext(), list, position );
		}		
	}
}
