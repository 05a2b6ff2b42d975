package unnamed;

/**
 * Error of a player; true when handled.
 */
public interface ErrorListener2 {
	boolean onError(int what, int extra);
}
