/*
 * Handles a channel URL result. Only code 100 queues handler message 123, which VideoViewHandler
 * turns into playMedia unless playback is stopped. Every code, 100 included, is then passed as the
 * extra with what=100 to the playback error listener, if one is set.
 */
package unnamed;

import android.util.Log;

import galmevel.MediaPlay.GalmevelVideoView;

public final class ChannelUrlListener implements ChannelUrlResultCallback {
	
	final GalmevelVideoView view;
	
	public ChannelUrlListener(GalmevelVideoView view) {
		this.view = view;
	}

	@Override
	public final void onUrlResult(int errorCode) {
		Log.i("GalmevelVideoView",
				"GetChannelURLCallBack errorCode=" + errorCode);
		if (errorCode == 100) {
			GalmevelVideoView.getVideoHandler(view).sendEmptyMessage(123);
		}

		if (GalmevelVideoView.getPlaybackErrorListener(view) != null) {
			GalmevelVideoView.getPlaybackErrorListener(view).onError(
					100, errorCode);
		}
	}

}
