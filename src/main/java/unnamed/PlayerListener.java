package unnamed;

/**
 * Listener SdkEnvironment holds for player events; nothing is called on it.
 */
public interface PlayerListener {
}
