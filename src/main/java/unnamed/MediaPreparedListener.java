/*
 * Logs at error level once playback is prepared; the activity it holds is not used.
 */
package unnamed;

import android.util.Log;

import galmevel.test.GalmevelMediaActivity;

/**
 * 准备播放监听
 */
public final class MediaPreparedListener implements OnPreparedListener {

    final GalmevelMediaActivity activity;

    public MediaPreparedListener(GalmevelMediaActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPrepared() {
        Log.e("GalmevelMediaActivity", "onPrepared");
    }
}
