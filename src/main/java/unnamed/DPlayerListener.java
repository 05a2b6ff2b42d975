package unnamed;

/**
 * Marks a listener VideoEngine keeps for DPlayer; it is stored and not called.
 */
public interface DPlayerListener {
}
