package unnamed;

/**
 * VideoEngine is ready to play.
 */
public interface PrepareListener {
	void onPrepared();
}
