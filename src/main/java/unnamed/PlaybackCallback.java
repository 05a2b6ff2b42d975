package unnamed;

/**
 * Ends the audio playback screen.
 */
public interface PlaybackCallback {
	void finishPlayback();
}
