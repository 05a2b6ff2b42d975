package unnamed;

/**
 * Listener for log output of the SDK. SdkEnvironment only keeps it and checks it for null.
 */
public interface LogListener {
}
