/*
 * Fetches the current and next program for a list of channels off the main thread, writes them
 * onto each ChannelItem, then redraws the controller's adapter. ListController.loadEpg starts it
 * with the channels that a category load returned. The response is one JSON object keyed by
 * channel id.
 */
package unnamed;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

final class EpgLoadTask extends AsyncTask {
	final ListController controller;
	
	private EpgLoadTask(ListController controller) {
		super();
		this.controller = controller;		
	}
	
	/**
	 * The byte argument only selects this constructor.
	 */
	EpgLoadTask(ListController controller, byte unused) {
		this( controller );
	}
	
	@Override
	protected final Object doInBackground(Object[] params) {
		return fetchEpg( (ArrayList[]) params );
	}
	
	@Override
	protected final void onPostExecute(Object o) {
		super.onPostExecute(o);
		if ( this.controller.adapter != null ) {
			this.controller.adapter.notifyDataSetChanged();
		}
	}
	
	private static Void fetchEpg(ArrayList... args) {
		ArrayList channels = args[ 0 ];
		NetworkManager urlCache = SdkEnvironment.getUrlCache();
		// Ids follow list order, and every element must be a ChannelItem.
		int[] channelIds = new int[ channels.size() ];
		int length = channelIds.length;
		for ( int i = 0; i < length; i++ ) {
			channelIds[ i ] = ((ChannelItem)channels.get( i )).id;
		}
		
		JSONObject json = ApiClient.fetchCurrentEpgs( channelIds, urlCache );
		// A program entry without epgName, startTime or endTime throws JSONException, which ends
		// the loop. Channels filled before it keep their new programs, and the adapter still
		// redraws.
		try {
			JSONObject programInfo = null;
			// The id map may sit under rows; for example, {"rows":{"12":{"current":{}}}} yields
			// the map holding channel 12. Otherwise the top-level object is used as the map.
			if ( json != null && !json.isNull( "rows" ) ) {
				json = json.getJSONObject( "rows" );
			}
			if ( json != null ) {
				Iterator iterator = channels.iterator();
				label0 : {
					do {				
						if ( iterator.hasNext() ) {
							Object o = iterator.next();
							String channelId = String.valueOf( ((ChannelItem)o).id );
							// Channels missing from the map keep the programs they already had.
							if ( !json.isNull( channelId ) ) {
								programInfo = json.getJSONObject( channelId );
								JSONObject current = programInfo.optJSONObject( "current" );
								if ( current != null ) {
									EpgItem channelInfo = new EpgItem();
									channelInfo.name = current.getString( "epgName" );
									// The response gives seconds, so 1500 becomes 1500000 ms.
									channelInfo.startTime = current.getLong( "startTime" ) * 1000L;
									channelInfo.endTime = current.getLong( "endTime" ) * 1000L;
									// showId is optional and is 0 when absent.
									channelInfo.showId = current.optInt( "showId" );
									((ChannelItem)o).currentProgram = channelInfo;
								}
								current = programInfo.optJSONObject( "next" );
								if ( current != null ) {
									EpgItem channelInfo = new EpgItem();
									channelInfo.name = current.getString( "epgName" );
									channelInfo.startTime = current.getLong( "startTime" ) * 1000L;
									channelInfo.endTime = current.getLong( "endTime" ) * 1000L;
									channelInfo.showId = current.optInt( "showId" );
									((ChannelItem)o).nextProgram = channelInfo;
								}						
							}
						} else {
							break label0;
						}
					} while ( true );	
				}
			}
			return null;
		} catch ( JSONException e ) {
		} 				
		return null;
	}
}
