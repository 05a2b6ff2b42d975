package unnamed;

/**
 * A player is ready to play.
 */
public interface PlayerPreparedListener {
	void onPrepared();
}
