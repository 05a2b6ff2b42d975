/*
 * Callback that receives the channel list once flushPendingListeners delivers it.
 */
package unnamed;

import java.util.ArrayList;

public interface ChannelListConsumer {

	void onChannelsLoaded(ArrayList list);

}
