package unnamed;

/**
 * The app's key and secret at the network that HttpHelper signs for (OAuth 1.0); set from that
 * network's entry in ApiManager.
 */
public final class OAuthConsumer {
	public static String consumerKey;
	public static String consumerSecret;

	private OAuthConsumer() {
	}
}
