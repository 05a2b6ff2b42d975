/*
 * Runnable that logs and then calls GalmevelVideoView.disableBack. It does nothing else, so its
 * effect depends entirely on disableBack and on when it is posted.
 */
package unnamed;

import android.util.Log;

import galmevel.MediaPlay.GalmevelVideoView;

/**
 * 缓冲时间超出
 */
public final class LoadingTimeoutTask implements Runnable {
	
	final GalmevelVideoView view;
	
	public LoadingTimeoutTask(GalmevelVideoView view) {
		this.view = view;
	}

	@Override
	public final void run() {
		Log.i("GalmevelVideoView", "set loading time out");
		GalmevelVideoView.disableBack(view);
	}
}
