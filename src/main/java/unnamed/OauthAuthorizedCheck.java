/*
 * Answers the isVideoActivityPlaying query with whether the OAuth activity has been destroyed; it
 * keeps no state beyond that activity.
 */
package unnamed;

import galmevel.travel.OauthActivity;

public final class OauthAuthorizedCheck implements VideoStateCheckCallback {
    final OauthActivity activity;

    public OauthAuthorizedCheck(OauthActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final boolean isVideoActivityPlaying() {
        return OauthActivity.isDestroyed(activity);
    }
}
