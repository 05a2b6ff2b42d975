package unnamed;

/** The button of network 3 on the sign-in panel (WeiboLoginView); Resolution listeners sign in to it. */
public interface RenrenLoginHandler {
	void onResolutionSelected();
}
