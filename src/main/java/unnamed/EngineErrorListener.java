package unnamed;

/**
 * Error of a player; true when handled.
 */
public interface EngineErrorListener {
	boolean onError(int what, int extra);
}
