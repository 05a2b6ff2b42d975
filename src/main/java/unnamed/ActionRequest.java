package unnamed;

/**
 * A link an ad asks the app to open.
 */
public final class ActionRequest {
	public final String url;

	public ActionRequest(String url) {
		this.url = url;
	}
}
