package unnamed;

/**
 * Result of loading a channel's play URL: 100 when it was found.
 */
public interface ChannelUrlResultCallback {
	void onUrlResult(int errorCode);
}
