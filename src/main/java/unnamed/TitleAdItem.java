package unnamed;

/**
 * A title ad over the video; a click opens linkUrl.
 */
public final class TitleAdItem extends BaseAdInfo {
	public String linkUrl;
}
