package unnamed;

/**
 * The type of TVController.connectionListener. Nothing sets that field, and ConnectedRunnable and
 * ConnectFailRunnable only read it, so it has no methods.
 */
public interface ConnectionCallback {
}
