package unnamed;

/**
 * Told which channel the user picked in a channel panel; null when none was picked.
 */
public interface ChannelSelectCallback {
	void onChannelSelected(Channel channel);
}
