package unnamed;

/**
 * Marks a listener VideoPlayer2 keeps for DPlayer; it is stored and not called.
 */
public interface DPlayerListener {
}
