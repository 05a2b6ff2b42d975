package unnamed;

/**
 * The type of TVController.connectionListener. Nothing sets or reads that field, so it has no
 * methods.
 */
public interface ConnectionCallback {
}
