package unnamed;

/**
 * The page an image-ad click opens: the ad's link with the channel's value appended, the link
 * ending where that value goes.
 */
public final class AdUrlBuilder {
	private AdUrlBuilder() {
	}

	public static String buildUrl(String url, int value) {
		return url + value;
	}
}
