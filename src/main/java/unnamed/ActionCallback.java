package unnamed;

/**
 * Told of the action HeartbeatHandler takes for its device: "disconnect", once the peer has left
 * four probes unanswered.
 */
interface ActionCallback {

	void onAction(RemoteCommand command);
}
