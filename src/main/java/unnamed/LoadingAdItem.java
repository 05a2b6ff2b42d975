package unnamed;

/**
 * The ad shown while a video loads (a row of adloadingtable): the image at iconUrl for duration
 * seconds; a click opens linkUrl, or offers the app appName from appUrl when both are set.
 */
public final class LoadingAdItem extends BaseAdInfo {
	public String linkUrl;
	public String appName;
	public String appUrl;
	public String iconUrl;
	public int duration;
}
