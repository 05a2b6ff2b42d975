package unnamed;

/**
 * Told when the user ends the video from the player's controls.
 */
public interface PlayerFinishListener {
	void onFinish();
}
