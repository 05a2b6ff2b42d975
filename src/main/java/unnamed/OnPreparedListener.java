package unnamed;

/**
 * GalmevelMediaPlayer is ready to play.
 */
public interface OnPreparedListener {
	void onPrepared();
}
