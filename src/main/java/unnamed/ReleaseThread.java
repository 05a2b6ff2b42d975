package unnamed;

/**
 * Releases the player and the streamer of a VideoEngine off the UI thread.
 */
final class ReleaseThread extends Thread {
	final VideoEngine engine;

	ReleaseThread(VideoEngine engine, byte unused) {
		this.engine = engine;
		// Marked at once, on the caller's thread: a second stopPlayback before this thread runs
		// then starts no second release (which would leave the engine marked as releasing).
		VideoEngine.markReleasing(engine);
	}

	@Override
	public final void run() {
		VideoEngine.releasePlayer(engine);
	}
}
