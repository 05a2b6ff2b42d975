package unnamed;

/** The button of network 2 on the sign-in panel (WeiboLoginView); Resolution listeners sign in to it. */
public interface QqWeiboLoginHandler {
	void onResolutionSelected();
}
