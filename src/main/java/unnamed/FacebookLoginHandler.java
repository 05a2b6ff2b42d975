package unnamed;

/** The button of network 4 on the sign-in panel (WeiboLoginView); Resolution listeners sign in to it. */
public interface FacebookLoginHandler {
	void onResolutionSelected();
}
