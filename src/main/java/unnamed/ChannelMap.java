package unnamed;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The channels of the video list, in list order, with a ChannelInfo (id and name) for each kept
 * in infoMap under the id as text. A channel added again under the same id replaces the earlier
 * one. All access goes through this object's monitor.
 */
public final class ChannelMap
{
    public ArrayList channels = new ArrayList();
    public HashMap infoMap = new HashMap();

    public final synchronized void addChannel(Channel channel)
    {
        String key = String.valueOf(channel.id);
        if (infoMap.containsKey(key)) {
            for (int i = 0; i < channels.size(); i++) {
                if (((Channel) channels.get(i)).id == channel.id) {
                    channels.remove(i);
                    break;
                }
            }
        }
        channels.add(channel);
        ChannelInfo info = new ChannelInfo();
        info.id = channel.id;
        info.name = channel.name;
        infoMap.put(key, info);
    }

    /**
     * The channel with this id, or null.
     */
    public final synchronized Channel get(int id)
    {
        for (int i = 0; i < channels.size(); i++) {
            Channel channel = (Channel) channels.get(i);
            if (channel.id == id)
                return channel;
        }
        return null;
    }

    public final synchronized int size()
    {
        return channels.size();
    }

    /**
     * Empties the map.
     */
    public final synchronized void reset()
    {
        channels.clear();
        infoMap.clear();
    }
}
