package unnamed;

/**
 * GalmevelMediaPlayer reached the end of the media.
 */
public interface CompletionCallback {
	void onCompletion();
}
