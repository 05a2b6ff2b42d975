package unnamed;

/**
 * Told when the user closes a channel panel.
 */
public interface PanelCallback {
	void onPanelDismissed(ChannelPanelView panel);
}
