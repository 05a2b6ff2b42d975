/*
 * Receives the fetched channel lists, stores them on the shared environment, then hands the main
 * list to every consumer queued by fetchChannels.
 */
package unnamed;

import android.util.Log;

import java.util.ArrayList;

final class ChannelListCallback implements FileListCallback {

    ChannelListCallback(SdkEnvironment  env)
    {
 		environment = env;
    }

	@Override
    public final void onListed(ArrayList list, ArrayList extras)
    {
		Log.i(SdkEnvironment.TAG, (new StringBuilder("onAllChannelListReceived() list :")).append(list != null ? (new StringBuilder("size is ")).append(String.valueOf(list.size())).toString() : null).toString());
		// Null or empty lists are skipped, so an empty response keeps whatever list was set
		// before.
		if(list != null && list.size() > 0)
			environment.setChannelList(list);
		if(extras != null && extras.size() > 0)
			environment.setExtraChannels(extras);
 		environment.flushPendingListeners();
    }
	
	/** The environment. */
	private final SdkEnvironment  environment;

}
