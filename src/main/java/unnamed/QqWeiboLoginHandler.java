package unnamed;

/** The button of network 2 on the sign-in panel (WeiboLoginView); the video screen's QqWeiboShareListener implements it. */
public interface QqWeiboLoginHandler {
	void onNetworkSelected();
}
