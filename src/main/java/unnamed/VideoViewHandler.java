/*
 * Handler that runs GalmevelVideoView's queued steps. Message 1000 shows the loading view. Message
 * 200034 takes down loading, restores volume, tells the prepared listener and adds control and ad
 * views. Message 12 switches the player to the current channel, and message 123 plays it.
 * AdTimeoutListener and PreparedListener send 200034, and ChannelUrlListener sends 123.
 */
package unnamed;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import galmevel.MediaPlay.GalmevelVideoView;
import galmevel.ad.AdImageView;
import galmevel.ad.FloatingHtmlView;

import java.util.ArrayList;

public final class VideoViewHandler extends Handler {

	final GalmevelVideoView videoView;
	
	/**
	 * The no-argument super binds the handler to the constructing thread's Looper, so it must be
	 * created on a thread that has one, and all messages run there.
	 */
	public VideoViewHandler(GalmevelVideoView view) {
		super();
		videoView = view;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		
		switch (msg.what) {
		case 1000:
			if (GalmevelVideoView.getLoadingView(videoView) != null) {
				GalmevelVideoView.getLoadingView(videoView).show();
			}

			// clearFirstToast runs even when there is no loading view.
			GalmevelVideoView.clearFirstToast(videoView);
			break;
			
		case 200034: // hide loading ad
			// When playback is stopped, nothing below runs: no views change and the volume is not
			// restored.
			if (GalmevelVideoView.isPlaybackStopped(videoView)) {
				Log.e("GalmevelVideoView", "HIDE_LOADING_AD isStop " + GalmevelVideoView.isPlaybackStopped(videoView));

				return;
			}

			// 重置图片广告隐藏位置
			if (GalmevelVideoView.getHiddenViews(videoView) != null) {
				// Hidden views are made visible again and the list is dropped, so a repeated
				// 200034 skips this step.
				for (View v : (ArrayList<View>) GalmevelVideoView
						.getHiddenViews(videoView)) {
					v.setVisibility(View.VISIBLE);
				}
				GalmevelVideoView.setHiddenViews(videoView, null);
			}

			if (GalmevelVideoView.getLoadingView(videoView) != null) {
				GalmevelVideoView.getLoadingView(videoView).hide();
				Log.e("GalmevelVideoView","hide lodaingview");
				// The loading view is removed from the layout; message 12 adds it back when the
				// channel switches.
				videoView.removeView(GalmevelVideoView.getLoadingView(videoView));
			}

			AudioManager am = (AudioManager) videoView.getContext().getSystemService(
					Context.AUDIO_SERVICE);
			// Restores the music stream to the saved volume, which PreparedListener set to 0 when
			// isMediaPrepared was false. The flag asks the system to drop queued sounds and
			// vibrations.
			am.setStreamVolume(AudioManager.STREAM_MUSIC, GalmevelVideoView.getSavedVolume(videoView),
					AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);

			if (GalmevelVideoView.getPreparedListener(videoView) != null) {
				// The outer prepared listener hears of preparation only here, after the loading
				// view is gone.
				OnPreparedListener preparedListener = GalmevelVideoView.getPreparedListener(videoView);
				GalmevelVideoView.getChannelType(videoView);
				preparedListener.onPrepared();
			}

			// Control views are added unless an ad web view exists and reports its ad loaded.
			if (GalmevelVideoView.getAdWebView(videoView) == null
					|| !GalmevelVideoView.getAdWebView(videoView).isAdLoaded()) {
				GalmevelVideoView.addControlViews(videoView);
			}

			// Channel type 2 gets neither the image ad nor the floating ad.
			if (GalmevelVideoView.getChannelType(videoView) != 2) {
				// Both ad views are created once, given the loading-ad listener and kept on the
				// view. Each pass sets the current channel on them.
				if (GalmevelVideoView.getAdView(videoView) == null) {
					GalmevelVideoView.setAdView(videoView, new AdImageView(videoView
							.getContext()));
					GalmevelVideoView.getAdView(videoView).setOnAdListener(
							GalmevelVideoView.getLoadingAdListener(videoView));
				}

				GalmevelVideoView.getAdView(videoView).setChannel(GalmevelVideoView.getChannel(videoView));
				videoView.addView(GalmevelVideoView.getAdView(videoView),
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT);
				GalmevelVideoView.getAdView(videoView).show();

				if (GalmevelVideoView.getFloatingView(videoView) == null) {
					GalmevelVideoView.setFloatingView(videoView, new FloatingHtmlView(
							videoView.getContext()));
					GalmevelVideoView.getFloatingView(videoView).setOnAdListener(
							GalmevelVideoView.getLoadingAdListener(videoView));
				}

				GalmevelVideoView.getFloatingView(videoView).setChannel(GalmevelVideoView.getChannel(videoView));
				videoView.addView(GalmevelVideoView.getFloatingView(videoView),
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT);

				// The floating ad is shown only when checkAdWebViewShown returns false.
				if (!GalmevelVideoView.checkAdWebViewShown(videoView)) {
					GalmevelVideoView.getFloatingView(videoView).show();
				}
			}

			break;

		case 12: // switch channel
			// After the player views are removed, the loading view is re-added for the new
			// channel. Loading-finished goes back to false, so the next 200034 hides it again.
			GalmevelVideoView.removePlayerViews(videoView);
			
			// 重置loadingview
			if (GalmevelVideoView.getLoadingView(videoView) != null) {
				videoView.addView(GalmevelVideoView.getLoadingView(videoView),
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT);
				GalmevelVideoView.getLoadingView(videoView).setChannel(GalmevelVideoView.getChannel(videoView));
				GalmevelVideoView.getLoadingView(videoView).show();
				GalmevelVideoView.setLoadingFinished(videoView, false);
			}

			// A stop report for the previous channel is sent before the begin report for the new
			// one.
			Log.e("GalmevelVideoView", "handler switch channel");

			// 上报
			GalmevelVideoView.reportChannelStop(videoView,
					GalmevelVideoView.getLastChannel(videoView));
			videoView.reportPlayBegin();

			// 通知DopoolSDK转台
			GalmevelMediaPlayer player_temp = GalmevelVideoView.getPlayer(videoView);
			Channel channel_temp = GalmevelVideoView.getChannel(videoView);
			Log.e("GalmevelMediaPlayer", "switchChannel");
			// The switch flag and the copied channel fields are set before stopPlayback, so both
			// are already in place when the player stops.
			player_temp.isSwitchChannel = true;
			player_temp.channel.copyFrom(channel_temp);
			player_temp.updateUsingDplayer();
			player_temp.stopPlayback();

			if (!videoView.isShown()) {
				videoView.setFullScreen();
			}
			break;
		case 123: // play
			// Playing the current channel is skipped when playback is stopped.
			if (!GalmevelVideoView.isPlaybackStopped(videoView)) {
				videoView.playMedia(GalmevelVideoView.getChannel(videoView));
			}
			break;

		default:
			break;
		}
		
	}
}
