package unnamed;

/**
 * Listener for statistics events of the SDK. SdkEnvironment only keeps it and checks it for null.
 */
public interface StatsListener {
}
