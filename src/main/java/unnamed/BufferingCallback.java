package unnamed;

/**
 * Buffer level of GalmevelMediaPlayer, in percent.
 */
public interface BufferingCallback {
	void onBuffer(int percent);
}
