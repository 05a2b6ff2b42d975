package unnamed;

/**
 * Short facts about a channel or its programme: the channel id and name kept by ChannelMap, and
 * the current programme's name and start time read from the EPG data.
 */
public final class ChannelInfo
{
    public int id;
    public String name;
    public String startTime;
    public String epgName;

    public ChannelInfo()
    {
    }
}
