package unnamed;

/**
 * The failure callback: the player toggles its share panel (ShareToggleAction); the sign-in screen
 * reports a sign-in that failed (OauthFailCallback).
 */
public interface ShareToggleCallback {
	void toggleShare();
}
