package unnamed;

/**
 * Buffer level of VideoPlayer2, in percent.
 */
public interface BufferingListener {
	void onBuffer(int percent);
}
