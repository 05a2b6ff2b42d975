/*
 * Logs each buffering progress value at error level under the tag GalmevelMediaActivity; the
 * activity it holds is not used.
 */
package unnamed;

import android.util.Log;

import galmevel.test.GalmevelMediaActivity;

/**
 * 播放缓冲监听
 */
public final class MediaBufferListener implements BufferingCallback {

    final GalmevelMediaActivity activity;

    public MediaBufferListener(GalmevelMediaActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onBuffer(int progress) {
        Log.e("GalmevelMediaActivity", "onbuffer " + progress);
    }
}
