package unnamed;

import galmevel.travel.OauthActivity;

public final class OauthCancelCallback implements ControlsCallback {
    final OauthActivity activity;

    public OauthCancelCallback(OauthActivity oauthactivity) {
        super();
        activity = oauthactivity;
    }

    @Override
    public final void showControls() {
        // 0 is Activity.RESULT_CANCELED, the same result a failure reports.
        activity.setResult(0);
        activity.finish();
    }
}
