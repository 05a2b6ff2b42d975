/*
 * Sets up a full-screen, title-less window that keeps the screen on, takes transient audio focus
 * on the music stream, and turns the launching intent into a Channel. A data URI wins over extras:
 * it alone sets the channel URL, with playMode 1 and mediaType 4. Otherwise each field comes from
 * a named extra with its own default. A GalmevelVideoView, given a weak reference to this
 * activity, listeners and a MediaCtrlView, fills the content view and plays the channel; key
 * presses reach it first and onDestroy releases it.
 */
package galmevel.test;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import galmevel.MediaPlay.GalmevelVideoView;

import java.lang.ref.WeakReference;

import unnamed.Channel;
import unnamed.MediaBufferListener;
import unnamed.MediaErrorListener;
import unnamed.MediaPreparedListener;

/**
 * Full-screen player screen: builds a Channel from the launching intent, either from its data URI
 * or from named extras, and plays it in a GalmevelVideoView.
 */
public class GalmevelMediaActivity extends Activity {
	/**
	 * Music stream volume read in onCreate, before playback starts.
	 */
	private int originalVolume;

	private Channel channel;
	private GalmevelVideoView videoView;
	/**
	 * 1 on the data URI path, otherwise the play_mode extra with 1 as its default.
	 */
	private int playMode;
	/**
	 * 4 on the data URI path, otherwise the media_type extra with 4 as its default.
	 */
	private int mediaType;
	/**
	 * Set only from the referrer extra, so it stays 0 on the data URI path.
	 */
	private int referrer;
	private boolean intentMissing = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// requestWindowFeature must run before setContentView, which is called later in this
		// method.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN); //隐藏手机顶部的时钟、蓝牙等信息
		// No window background is drawn behind the video view, which covers the whole window.
		getWindow().setBackgroundDrawable(null);

		AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// With a null listener, later focus changes are not reported back to this activity.
		audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC,
				AudioManager.AUDIOFOCUS_GAIN_TRANSIENT); //获取播放音频权限

		originalVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

		Intent intent = getIntent();
		if (intent == null) {
			intentMissing = true;
			finish();
		} else {
			channel = new Channel();
			// When a data URI is present, none of the named extras below are read.
			if (intent.getDataString() != null) {
				Log.i("GalmevelMediaActivity",
						"intent.getDataString=" + intent.getDataString());
				playMode = 1;
				mediaType = 4;
				channel.location.url = intent.getDataString();
			} else {
				channel.location.url = intent.getStringExtra("channel_url");
				// Absent extras fall back to -1 here and for did and recordDuration, to 0 for the
				// other numbers, to false for outer, and to null for strings.
				channel.location.urlLevel = intent.getIntExtra("channel_url_level", -1);
				channel.did = intent.getIntExtra("channel_did", -1);
				mediaType = intent.getIntExtra("media_type", 4);
				channel.recordDuration = intent.getLongExtra("channel_recordduration", -1);
				channel.recordName = intent.getStringExtra("channel_recordname");
				Log.i("GalmevelMediaActivity", "intent.mChannel.recordName="
						+ channel.recordName);

				playMode = intent.getIntExtra("play_mode", 1);
				channel.videoList = intent.getStringExtra("channel_video_list");

				channel.name = intent.getStringExtra("channel_name");
				channel.id = intent.getIntExtra("channel_id", 0);
				channel.cpId = intent.getIntExtra("channel_cpid", 0);
				channel.cpName = intent.getStringExtra("channel_cpname");
				channel.price = intent.getIntExtra("channel_price", 0);
				channel.version = intent.getLongExtra("channel_version", 0);
				// These two keys are spelled chanel_, so senders must use exactly these keys or
				// the values stay 0.
				channel.bVersion = intent.getLongExtra("chanel_bversion", 0);
				channel.sVersion = intent.getLongExtra("chanel_sversion", 0);
				channel.type = intent.getIntExtra("channel_type", 0);
				channel.favorite = intent.getIntExtra("channel_fav", 0);
				channel.epgDate = intent.getStringExtra("channel_epg_date");
				channel.shareImageUrl = intent.getStringExtra("channel_share_image_url");
				channel.publishTime = intent.getLongExtra("channel_publish_time", 0);
				channel.imageUrl = intent.getStringExtra("channel_image_url");
				referrer = intent.getIntExtra("referrer", 0);

				channel.loadingUrl = intent.getStringExtra("channel_loadingurl");
				channel.loadingVersion = intent.getLongExtra("channel_loadingVersion", 0);
				channel.loadingImgName = intent.getStringExtra("channel_loadingimgname");
				channel.identify = intent.getStringExtra("channel_identify");
				channel.outer = intent.getBooleanExtra("channel_outer", false);
			}

			RelativeLayout relativeLayout = new RelativeLayout(this);
			// 播放器视图
			videoView = new GalmevelVideoView(getApplicationContext());
			// The view gets this activity only wrapped in a WeakReference, while the listeners
			// below are given the activity directly.
			WeakReference<GalmevelMediaActivity> weakReference = new WeakReference<GalmevelMediaActivity>(
					this);
			videoView.setActivity(weakReference);
			videoView.setIsActivity(true);
			videoView.setOnPreparedListener(new MediaPreparedListener(this)); // 设置视频准备
			videoView.setOnBufferListener(new MediaBufferListener(this)); // 视频缓冲时的回调
			videoView.setOnErrorListener(new MediaErrorListener(this)); // 视频播放错误时的回调

			// control view
			MediaCtrlView mediaControlView = new MediaCtrlView(getApplicationContext());
			videoView.setMediaCtrlView(mediaControlView);

			RelativeLayout.LayoutParams viewLayoutParams = new RelativeLayout.LayoutParams(
	        		RelativeLayout.LayoutParams.FILL_PARENT,
	        		RelativeLayout.LayoutParams.FILL_PARENT);
			relativeLayout.addView(videoView, viewLayoutParams);
			
			this.setContentView(relativeLayout,
					new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.FILL_PARENT,
							RelativeLayout.LayoutParams.FILL_PARENT));
			
			// Playback starts only after the view has been added to the content view.
			videoView.playChannel (channel);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		videoView.release();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The view gets the first chance at each key. Only keys it does not consume fall through
		// to the default handling, such as Back finishing the activity.
		if (videoView != null && videoView.onKeyDown(keyCode, event)) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
