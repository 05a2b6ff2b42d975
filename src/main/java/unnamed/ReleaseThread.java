package unnamed;

/**
 * Releases the player and the streamer of a VideoPlayer2 off the UI thread.
 */
final class ReleaseThread extends Thread {
	final VideoPlayer2 engine;

	ReleaseThread(VideoPlayer2 engine, byte unused) {
		this.engine = engine;
	}

	@Override
	public final void run() {
		VideoPlayer2.markReleasing(engine);
		VideoPlayer2.releasePlayer(engine);
	}
}
