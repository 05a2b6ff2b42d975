package unnamed;

/**
 * VideoPlayer2 stops to buffer.
 */
public interface BeginPendingListener {
	void onPendingBegin();
}
