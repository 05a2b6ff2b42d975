package unnamed;

/** The button of network 3 on the sign-in panel (WeiboLoginView); the video screen's share listeners implement it. */
public interface RenrenLoginHandler {
	void onResolutionSelected();
}
