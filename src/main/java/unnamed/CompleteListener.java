package unnamed;

/**
 * VideoEngine reached the end of the media.
 */
public interface CompleteListener {
	void onCompletion();
}
