package unnamed;

/**
 * VideoEngine stops to buffer.
 */
public interface BeginPendingListener {
	void onPendingBegin();
}
