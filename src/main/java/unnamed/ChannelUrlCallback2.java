package unnamed;

/**
 * Result of loading a channel's play URL: 100 when it was found.
 */
public interface ChannelUrlCallback2 {
	void onUrlResult(int errorCode);
}
