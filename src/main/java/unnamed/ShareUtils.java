package unnamed;

/**
 * The state a share leaves behind: the share pictures saved in the app's files (SignPic.png from
 * the CMS's share info, SignPic_QQ.png), which ApiRequestTask would otherwise attach to the next
 * share, of another channel.
 */
final class ShareUtils {

	private ShareUtils() {
	}

	static void clearShareState() {
		if (SdkEnvironment.getAdManager() != null) {
			SdkEnvironment.getAdManager().deleteFile("SignPic.png");
			SdkEnvironment.getAdManager().deleteFile("SignPic_QQ.png");
		}
	}
}
