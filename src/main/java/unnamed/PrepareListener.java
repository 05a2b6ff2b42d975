package unnamed;

/**
 * VideoPlayer2 is ready to play.
 */
public interface PrepareListener {
	void onPrepared();
}
