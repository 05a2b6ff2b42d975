package unnamed;

public final class AdLinkUtils {

	/**
	 * The ad's link with the channel's id appended, for example "http://x/?cid=" and 7 give
	 * "http://x/?cid=7".
	 */
	public static String appendChannelId(String url, int channelId) {
		return url + channelId;
	}
}
