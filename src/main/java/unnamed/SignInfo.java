package unnamed;

/**
 * A play ticket for a channel: the signature and the time it runs out (seconds since the epoch),
 * for one channel of one app.
 */
public final class SignInfo
{
    public String sign;
    public long duration;
    public int channelId;
    public int appId;
    public String channelName;
}
