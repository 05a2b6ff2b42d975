package unnamed;

/**
 * Callback SdkEnvironment holds for the player; nothing is called on it.
 */
public interface PlayerCallback {
}
