package unnamed;

/** The button of network 1 on the sign-in panel (WeiboLoginView); the video screen's share listener implements it. */
public interface SinaWeiboLoginHandler {
	void onNetworkSelected();
}
