package unnamed;

/**
 * Told when the in-player ad browser has been closed.
 */
public interface HideCallback {
	void onLoadingFinished();
}
