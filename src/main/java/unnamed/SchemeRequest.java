package unnamed;

/**
 * A link an ad asks to open, for UrlSchemeHandler.
 */
public final class SchemeRequest {
	final String url;

	public SchemeRequest(String url) {
		this.url = url;
	}
}
