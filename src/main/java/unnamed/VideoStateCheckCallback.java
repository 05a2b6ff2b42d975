package unnamed;

/**
 * The state check: whether the video screen plays (VideoActivityCheck); on the sign-in screen,
 * whether the screen is gone, so a late answer is dropped (OauthAuthorizedCheck).
 */
public interface VideoStateCheckCallback {
	boolean isVideoActivityPlaying();
}
