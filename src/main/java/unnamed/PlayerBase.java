package unnamed;

import android.view.SurfaceHolder;

/**
 * Common face of the two players VideoEngine drives: DPlayer (native) and VideoPlayer (the
 * system MediaPlayer). Each listener setter takes the callback VideoEngine hands over for one
 * player event.
 */
public abstract class PlayerBase {

	public abstract int getCurrentPosition();

	public abstract int getDuration();

	public abstract boolean isPlaying();

	public abstract int getVideoHeight();

	public abstract int getVideoWidth();

	public abstract void deleteSurface();

	public abstract int setDisplay(SurfaceHolder sh);

	public abstract int setDataSource(String url, int type);

	public abstract void start();

	public abstract void stop();

	public abstract void pause();

	public abstract void seekTo(int msec);

	public abstract void release();

	public abstract void reset();

	/** Completion of the media. */
	public abstract void setRefreshable(Refreshable l);

	public abstract void setErrorListener(EngineErrorListener l);

	/** Buffer level in percent. */
	public abstract void setBufferListener(BufferListener l);

	public abstract void setPreparedListener(PlayerPreparedListener l);

	public abstract void setVideoSizeListener(EventListener l);

	/** Player status reports (init done, open failures). */
	public abstract void setEndPendingCallback(EndPendingCallback l);

	/** End of a buffering pause. */
	public abstract void setPendingEndListener(PendingEndListener l);

	/** Start of a buffering pause. */
	public abstract void setBeginPendingCallback(BeginPendingCallback l);

	/**
	 * Index of the stream segment being played; a player that plays no segmented stream stays at
	 * the first one.
	 */
	public int getTsIndex() {
		return 0;
	}

	/** Buffered amount; a player that does not report it keeps 0. */
	public int getDownloadProgress() {
		return 0;
	}

	/** A player that starts without a prepare step ignores this. */
	public void prepareAsync() {
	}

	/** Called once the display is set, before the listeners are attached. */
	public void onReady() {
	}

	public void onStop() {
	}
}
