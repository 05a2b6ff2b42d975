/*
 * On the togglePlayback callback, it closes the OAuth screen and reports RESULT_OK to the activity
 * that started it for a result.
 */
package unnamed;

import galmevel.travel.OauthActivity;

public final class OauthConfirmCallback implements PlaybackToggleCallback {
    final OauthActivity activity;

    public OauthConfirmCallback(OauthActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void togglePlayback() {
        // Reported to the caller before the screen closes.
        activity.setResult(OauthActivity.RESULT_OK);
        activity.finish();
    }
}
