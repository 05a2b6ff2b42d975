/*
 * Loads one category's video list off the main thread and gives it to the controller's adapter.
 * onPreExecute empties the adapter and clears its category key. doInBackground fetches the list
 * for the path passed to execute. onPostExecute installs the list, starts the program-guide load
 * and tells the listener. The adapter's category key records which path its items came from.
 */
package unnamed;

import android.os.AsyncTask;

import java.util.ArrayList;

final class CategoryLoadTask extends AsyncTask {
	final ListController controller;
	private String path;
	private LoadListener listener;

	public CategoryLoadTask(ListController controller,
			LoadListener loadListener) {
		super();
		// The path starts empty because ListController compares it through getPath before
		// doInBackground has set it.
		this.path = "";
		this.controller = controller;
		this.listener = loadListener;
	}

	public final String getPath() {
		return this.path;
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		if ( this.controller.adapter != null ) {
			this.controller.adapter.setItems( null );	
			this.controller.adapter.setCategoryKey( "" );
		}
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		this.path = ((String[]) params)[0];
		ArrayList videos = ApiParser.fetchVideos( this.path,
				this.controller.session );

		// The tv recommendation path also fetches the lunbo list and appends it after the tv
		// results.
		if ( this.path.equals( "/templates.json/recomm/tv" ) ) {
			ArrayList lunbo = ApiParser.fetchVideos(
					"/templates.json/recomm/lunbo", this.controller.session );
			videos.addAll( lunbo );
		}
		return videos;
	}

	@Override
	protected final void onPostExecute(Object o) {
		ArrayList videos = (ArrayList) o;
		if ( videos != null && videos.size() > 0 ) {
			this.controller.loadEpg( videos );
			DataAdapter adapter = this.controller.adapter;
			// The adapter is left alone when its key already equals this path.
			if ( adapter != null && !adapter.getCategoryKey().equals( this.path ) ) {
				adapter.setItems( videos );
				adapter.setCategoryKey( this.path );
				adapter.notifyDataSetChanged();
			}
		}
		// The listener is told even when the list came back null or empty.
		if ( this.listener != null ) {
			this.listener.onLoaded( this.controller.adapter );
		}
	}
}
