package unnamed;

/**
 * A floating ad over the video: a click offers the app appName from appUrl (tracked at
 * trackUrl), or else opens linkUrl.
 */
public final class FloatingAdItem extends BaseAdInfo {
	public String appName;
	public String appUrl;
	public String trackUrl;
	public String linkUrl;
}
