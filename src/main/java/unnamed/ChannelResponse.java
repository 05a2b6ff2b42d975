package unnamed;

import java.util.ArrayList;

/**
 * The playable addresses found for one channel (LocationInfo items, in server order), with the
 * share image and type the server gave for it.
 */
public final class ChannelResponse
{
    public int channelId;
    public ArrayList locations = new ArrayList();
    public String shareImage;
    public String type;
    public String extraInfo;
}
