package unnamed;

/**
 * Buffer level of VideoEngine, in percent.
 */
public interface BufferingListener {
	void onBuffer(int percent);
}
