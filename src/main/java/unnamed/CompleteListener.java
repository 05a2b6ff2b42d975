package unnamed;

/**
 * VideoPlayer2 reached the end of the media.
 */
public interface CompleteListener {
	void onCompletion();
}
