package unnamed;

/** The button of network 5 on the sign-in panel (WeiboLoginView); Resolution listeners sign in to it. */
public interface SinaWeiboAltLoginHandler {
	void onResolutionSelected();
}
