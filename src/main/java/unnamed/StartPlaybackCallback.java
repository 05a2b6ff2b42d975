package unnamed;

/**
 * Playback (re)starts after loading or buffering.
 */
public interface StartPlaybackCallback {
	void onStart();
}
