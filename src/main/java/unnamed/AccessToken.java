package unnamed;

/**
 * An OAuth 2 access token and when it runs out (expiresAt, in ms since 1970).
 */
public final class AccessToken extends OAuthToken {
	public final long expiresAt;

	public AccessToken(String token, long expiresAt) {
		super(token, null);
		this.expiresAt = expiresAt;
	}
}
