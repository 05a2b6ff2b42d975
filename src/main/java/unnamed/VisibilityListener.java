package unnamed;

/**
 * Listener MediaController holds for its visibility; nothing is called on it.
 */
public interface VisibilityListener {
}
