/*
 * On the showControls callback, it closes the OAuth screen with a canceled result, so the calling
 * activity receives RESULT_CANCELED.
 */
package unnamed;

import galmevel.travel.OauthActivity;

public final class OauthCancelCallback implements ControlsCallback {
    final OauthActivity activity;

    public OauthCancelCallback(OauthActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void showControls() {
        // The same result a failure reports.
        activity.setResult(OauthActivity.RESULT_CANCELED);
        activity.finish();
    }
}
