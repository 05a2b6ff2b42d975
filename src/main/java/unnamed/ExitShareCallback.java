package unnamed;

/** Closes the share panel of the player (ExitShareListener). */
public interface ExitShareCallback {
	void onExitShare();
}
