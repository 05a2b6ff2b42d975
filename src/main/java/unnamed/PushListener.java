package unnamed;

/**
 * Receives a parsed push message that has alert text and has not expired.
 */
public interface PushListener {
    public abstract void onMessage(PushPayload message);
}
