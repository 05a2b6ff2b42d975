/*
 * On a grid tap, records a click event and opens ColumnDetailActivity. The tapped category's api,
 * name, description and image URL go in as extras, and the grid supplies the context for both
 * steps.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import galmevel.customview.CustomGridView;
import galmevel.travel.ColumnDetailActivity;

import java.util.ArrayList;

public final class GridItemClickListener implements AdapterView.OnItemClickListener {
	final CustomGridView gridView;
	
	public GridItemClickListener(CustomGridView view) {
		this.gridView = view;
	}
	
	@Override
	public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
		Analytics.trackEvent( CustomGridView.getHostContext( this.gridView ), "click_column_item", null );
		ArrayList list = ((DataAdapter)adapterView.getAdapter()).getItems();
		Intent intent = new Intent( CustomGridView.getHostContext( this.gridView ), ColumnDetailActivity.class );
		CategoryNode category;
		if ( list != null ) {
			// The position indexes the adapter's list directly.
			category = ((CategoryNode)list.get( position ));
		} else {
			category = null;
		}
		intent.putExtra( "category_api", category.api );
		intent.putExtra( "category_name", category.name );
		// The description extra carries the category's tabDesc.
		intent.putExtra( "category_dec", category.tabDesc );
		intent.putExtra( "category_imageurl", category.imageUrl );
		CustomGridView.getHostContext( this.gridView ).startActivity( intent );		
	}
}
