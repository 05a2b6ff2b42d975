/*
 * Holds the adapter taken from a bound AdapterView and runs two background loads. A category load
 * that returns videos starts a program-guide load for them. bindAdapter must run first, or the
 * tasks have no adapter to fill.
 */
package unnamed;

import android.os.AsyncTask;
import android.widget.AdapterView;

import java.util.ArrayList;

public final class ListController {
	public static final int DATA_FROM_FAV = 1;
	public static final int DATA_FROM_RECENT = 2;
	public static final int DATA_FROM_RECORD = 3;
	public DataAdapter adapter;
	private AdapterView view;
	private CategoryLoadTask loadTask;
	private EpgLoadTask epgTask;
	private int offset;
	private int loadedCount;
	private int pageSize;
	public NetworkManager session;
	
	public ListController() {
		this.offset = 0;
		this.loadedCount = 0;
		this.pageSize = 10;
	}
	
	public final void bindAdapter(AdapterView view) {
		this.view = view;
		if ( this.view != null ) {
			this.adapter = (DataAdapter)this.view.getAdapter();
		}
	}
	
	public final void refresh() {
		if ( this.adapter != null ) {
			this.adapter.refreshNeeded = true;
			this.adapter.notifyDataSetChanged();	
		}
	}
	
	public final void loadCategory(String path, LoadListener listener) {
		// A same-path call is ignored while its task is still pending or running, and reloads once
		// it has finished. Because getPath stays empty until the task's background step begins, a
		// same-path call before then starts a new task.
		if ( this.loadTask == null || !this.loadTask.getPath().equals( path ) || this.loadTask.getStatus() == AsyncTask.Status.FINISHED ) {
			if ( this.loadTask != null ) {
				// A cancelled AsyncTask does not run onPostExecute, so a superseded load cannot
				// overwrite the adapter.
				this.loadTask.cancel( true );
			}
			this.loadTask = new CategoryLoadTask( this, listener );
			this.loadTask.execute( new String[]{ path } );
		}
	}
	
	public final void loadEpg(ArrayList channels) {
		if ( this.epgTask != null ) {
			// Only the latest channel list gets its guide applied and redrawn.
			this.epgTask.cancel( true );
		}
		this.epgTask = new EpgLoadTask( this, (byte) 0 );
		this.epgTask.execute( new ArrayList[]{ channels } );
	}
}
