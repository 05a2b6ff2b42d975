package unnamed;

/**
 * The buffering ad: the link a click opens (location) and, when it has one, the page that opens
 * with its parameters instead (rlmUrl, rlmParams).
 */
public final class LoadingAdItem {
	public String location;
	public String rlmUrl;
	public String rlmParams;
}
