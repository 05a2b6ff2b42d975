package unnamed;

/**
 * VideoEngine goes on after buffering.
 */
public interface EndPendingListener {
	void onPendingEnd();
}
