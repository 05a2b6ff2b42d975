/*
 * Shows a short toast for error code 100 with extra 101, and reports every error as unhandled by
 * returning false.
 */
package unnamed;

import android.widget.Toast;

import galmevel.test.GalmevelMediaActivity;

/**
 * 播放错误监听
 */
public final class MediaErrorListener implements OnErrorListener {

    final GalmevelMediaActivity activity;

    public MediaErrorListener(GalmevelMediaActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onError(int errorCode,int extra) {
        if((errorCode == 100) && (extra == 101)) {
            Toast.makeText(activity.getApplicationContext(), "没有播放地址", Toast.LENGTH_SHORT).show();
            return false;
        }
        return false;
    }
}
