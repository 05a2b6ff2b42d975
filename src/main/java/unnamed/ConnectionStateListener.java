package unnamed;

/**
 * Told by TVController after a device has been dropped (a disconnect, the heartbeat giving up, or
 * ConnectionChecker timing it out).
 */
public interface ConnectionStateListener {

	void onStateChanged();
}
