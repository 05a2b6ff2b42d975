package unnamed;

/**
 * A parsed push message. endTime is in milliseconds with 0 meaning no expiry; a null alertText
 * means nothing is shown.
 */
public final class PushPayload {

    /**
     * push message target.
     */
    public Channel channel;

    /**
     * push message end time.
     */
    public long endTime;

    /**
     * push message text.
     */
    public String alertText;
}
