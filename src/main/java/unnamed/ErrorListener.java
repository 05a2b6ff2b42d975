package unnamed;

/**
 * Error of VideoEngine; what 400 is an error of the player kernel.
 */
public interface ErrorListener {
	boolean onPlayError(int what, int extra);
}
