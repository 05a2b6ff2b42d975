package unnamed;

import android.view.View;

import galmevel.MediaPlay.VideoActivity;
import galmevel.ad.LoadingView;

public final class LoadingViewShowListenerAlt implements AdTimeoutCallback {
    final VideoActivity activity;

    public LoadingViewShowListenerAlt(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onTimeout(LoadingView view) {
        VideoActivity.setAdFinished(activity, true);
        if (VideoActivity.isPrepared(activity))
            VideoActivity.getMessageHandler(activity).sendEmptyMessage(200034);
        else
            view.setVisibility(View.VISIBLE);
    }
}
