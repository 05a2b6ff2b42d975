package unnamed;

/**
 * The cancel callback: the player shows its controls (ControlsShowAction); the sign-in screen
 * reports a sign-in the user declined (OauthCancelCallback).
 */
public interface ControlsCallback {
	void showControls();
}
