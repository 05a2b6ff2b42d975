package unnamed;

/** The button of network 3 on the sign-in panel (WeiboLoginView); the video screen's RenrenShareListener implements it. */
public interface RenrenLoginHandler {
	void onNetworkSelected();
}
