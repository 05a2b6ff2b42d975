package unnamed;

import galmevel.travel.OauthActivity;

public final class OauthAuthorizedCheck implements VideoStateCheckCallback {
    final OauthActivity activity;

    public OauthAuthorizedCheck(OauthActivity oauthactivity) {
        super();
        activity = oauthactivity;
    }

    @Override
    public final boolean isVideoActivityPlaying() {
        // The answer is whatever OauthActivity.isDestroyed reports for this activity.
        return OauthActivity.isDestroyed(activity);
    }
}
