package unnamed;

/**
 * A token a network gave for the app: the token and, under OAuth 1.0, the secret requests are
 * signed with (null under OAuth 2).
 */
public class OAuthToken {
	public final String token;
	public final String secret;

	public OAuthToken(String token, String secret) {
		this.token = token;
		this.secret = secret;
	}
}
