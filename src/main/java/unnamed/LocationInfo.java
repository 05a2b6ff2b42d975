package unnamed;

import java.io.Serializable;

/**
 * One playable address of a channel: the URL, its quality level (the server's URLLEVEL), the
 * player it is meant for and the title shown for it. Serializable because a Channel, which holds
 * one, travels in Intent extras.
 */
public final class LocationInfo implements Serializable
{
    private static final long serialVersionUID = 1L;

    public String url;
    public int urlLevel;
    public int playerType;
    public String title;
    public int position;
    public int mediaType;
}
