package unnamed;

/**
 * The confirm callback: the player toggles playback (PlayPauseAction); the sign-in screen reports
 * a signed-in network (OauthConfirmCallback).
 */
public interface PlaybackToggleCallback {
	void togglePlayback();
}
