package unnamed;

/**
 * Told when the player screen is to be left: its return button, or an on-demand video that has
 * played to its end.
 */
public interface PlayerExitListener {
	void onExit();
}
