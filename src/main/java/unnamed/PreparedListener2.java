package unnamed;

/**
 * A player is ready to play.
 */
public interface PreparedListener2 {
	void onPrepared();
}
