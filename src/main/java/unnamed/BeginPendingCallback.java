package unnamed;

/**
 * A player stops to buffer.
 */
public interface BeginPendingCallback {
	void onBeginPending();
}
