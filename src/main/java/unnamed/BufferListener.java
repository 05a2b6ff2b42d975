package unnamed;

/**
 * Buffer level of a player, in percent.
 */
public interface BufferListener {
	void onBufferingUpdate(int percent);
}
