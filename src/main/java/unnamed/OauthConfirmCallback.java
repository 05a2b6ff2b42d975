package unnamed;

import galmevel.travel.OauthActivity;

public final class OauthConfirmCallback implements PlaybackToggleCallback {
    final OauthActivity activity;

    public OauthConfirmCallback(OauthActivity oauthactivity) {
        super();
        activity = oauthactivity;
    }

    @Override
    public final void togglePlayback() {
        // -1 is Activity.RESULT_OK, reported to the caller before the screen closes.
        activity.setResult(-1);
        activity.finish();
    }
}
