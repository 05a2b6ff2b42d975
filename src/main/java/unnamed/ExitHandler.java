package unnamed;

/** The exit button of the sign-in panel (WeiboLoginView); PlaybackControlListener closes the panel. */
public interface ExitHandler {
	void onExit();
}
