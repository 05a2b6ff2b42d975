package unnamed;

/**
 * A player goes on after buffering.
 */
public interface PendingEndListener {
	void onEndPending();
}
