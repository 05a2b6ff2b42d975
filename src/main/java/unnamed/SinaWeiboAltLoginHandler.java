package unnamed;

/** The button of network 5 on the sign-in panel (WeiboLoginView); the video screen's share listener implements it. */
public interface SinaWeiboAltLoginHandler {
	void onNetworkSelected();
}
