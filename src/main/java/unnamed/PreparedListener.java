package unnamed;

import android.content.Context;
import android.media.AudioManager;
import android.util.Log;

import galmevel.MediaPlay.GalmevelVideoView;

public final class PreparedListener implements OnPreparedListener {
	
	final GalmevelVideoView view;
	
	public PreparedListener(GalmevelVideoView view) {
		this.view = view;
	}

	@Override
	public final void onPrepared() {
		GalmevelVideoView.clearLoadingFlag(view);
		GalmevelVideoView.markMediaStarted(view);

		Log.e("GalmevelVideoView","onPrepared mLoadingAdFinished="+GalmevelVideoView.isMediaPrepared(view));
		// isMediaPrepared is set by AdTimeoutListener. If it is already true, 200034 is sent only when
		// loading is not yet marked finished.
		if (GalmevelVideoView.isMediaPrepared(view)) {
			if (!GalmevelVideoView.isLoadingFinished(view)) {
				GalmevelVideoView.getVideoHandler(view).sendEmptyMessage(200034);
			}
			GalmevelVideoView.setLoadingFinished(view, true);
		} else {
			// 屏蔽声音
			AudioManager am = (AudioManager) view.getContext().getSystemService(
					Context.AUDIO_SERVICE);
			// Otherwise the music stream is muted until 200034 restores the saved volume.
			am.setStreamVolume(AudioManager.STREAM_MUSIC, 0,
					AudioManager.FLAG_PLAY_SOUND);
		}
	}

}
