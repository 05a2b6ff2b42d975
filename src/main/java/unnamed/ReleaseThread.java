package unnamed;

/**
 * Releases the player and the streamer of a VideoPlayer2 off the UI thread.
 */
final class ReleaseThread extends Thread {
	final VideoPlayer2 engine;

	ReleaseThread(VideoPlayer2 engine, byte unused) {
		this.engine = engine;
		// Marked at once, on the caller's thread: a second stopPlayback before this thread runs
		// then starts no second release (which would leave the engine marked as releasing).
		VideoPlayer2.markReleasing(engine);
	}

	@Override
	public final void run() {
		VideoPlayer2.releasePlayer(engine);
	}
}
