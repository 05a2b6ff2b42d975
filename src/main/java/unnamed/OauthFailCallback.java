package unnamed;

import galmevel.travel.OauthActivity;

public final class OauthFailCallback implements ShareToggleCallback {
    final OauthActivity activity;

    public OauthFailCallback(OauthActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void toggleShare() {
        // Reports RESULT_CANCELED, so the caller cannot tell a failure from a cancel.
        activity.setResult(OauthActivity.RESULT_CANCELED);
        activity.finish();
    }
}
