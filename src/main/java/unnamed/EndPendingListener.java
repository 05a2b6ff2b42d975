package unnamed;

/**
 * VideoPlayer2 goes on after buffering.
 */
public interface EndPendingListener {
	void onPendingEnd();
}
