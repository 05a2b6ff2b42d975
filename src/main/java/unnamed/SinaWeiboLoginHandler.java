package unnamed;

/** The button of network 1 on the sign-in panel (WeiboLoginView); Resolution listeners sign in to it. */
public interface SinaWeiboLoginHandler {
	void onResolutionSelected();
}
