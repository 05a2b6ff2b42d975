package unnamed;

/**
 * The image ad over the playing video: its type ("adimage_tel" for a phone ad), what a click on a
 * phone ad does (1 dial, 2 text message), the number and message text, the page a click opens
 * (clickUrl) and the address a click is reported to (url).
 */
public final class AdItem {
	public String adType;
	public int actionType;
	public String phoneNumber;
	public String smsBody;
	public String clickUrl;
	public String url;

	@Override
	public String toString() {
		return "AdItem[adType=" + adType + ", actionType=" + actionType + ", phoneNumber="
				+ phoneNumber + ", clickUrl=" + clickUrl + "]";
	}
}
