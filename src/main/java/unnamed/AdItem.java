package unnamed;

/**
 * An image ad of the video screens. action "adimage_tel" makes it a phone ad (contactType 1 dials
 * phoneNumber, 2 writes smsBody to it); other ads open linkUrl. A click is tracked at
 * clickTrackUrl.
 */
public final class AdItem extends BaseAdInfo {
	public String action;
	public int contactType;
	public String phoneNumber;
	public String smsBody;
	public String linkUrl;
	public String clickTrackUrl;
}
