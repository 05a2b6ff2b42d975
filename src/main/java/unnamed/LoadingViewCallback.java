package unnamed;

/**
 * Loading or buffering starts.
 */
public interface LoadingViewCallback {
	void showLoading();
}
