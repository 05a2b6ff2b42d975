package unnamed;

/**
 * Hears that the ad browser (AdBrowser) was closed.
 */
public interface HideCallback {
	void onHide();
}
