package unnamed;

/**
 * Asked before a post to the social networks: true when a network is signed in and the post may
 * go; false when the sign-in panel was shown instead (UpdateWeiboCheck).
 */
public interface UpdateWeiboCallback {
	boolean onUpdateWeibo();
}
