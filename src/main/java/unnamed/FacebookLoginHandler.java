package unnamed;

/** The button of network 4 on the sign-in panel (WeiboLoginView); the video screen's share listener implements it. */
public interface FacebookLoginHandler {
	void onNetworkSelected();
}
