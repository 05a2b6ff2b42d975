package unnamed;

/**
 * Player status: 32 when the player is set up, -1 after an init error, -3 after an open error.
 */
public interface EndPendingCallback {
	void onStatus(int status);
}
