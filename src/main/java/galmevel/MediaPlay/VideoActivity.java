package galmevel.MediaPlay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import galmevel.DPlayer.DPlayer;
import galmevel.Media.PlayView;
import galmevel.ad.AdImageView;
import galmevel.ad.LoadingView;
import galmevel.travel.R;
import unnamed.AdEventHandler;
import unnamed.AdWebView;
import unnamed.BeginPendingListener;
import unnamed.BrightnessReceiver;
import unnamed.BufferingListener;
import unnamed.Channel;
import unnamed.CompleteListener;
import unnamed.ControlsAutoHideClickListener;
import unnamed.CpuUtils;
import unnamed.DataUtils;
import unnamed.DismissClickListener;
import unnamed.EndPendingListener;
import unnamed.KeyValueStore;
import unnamed.ErrorListener;
import unnamed.ExitDialogClickListener;
import unnamed.FinishDialogListener;
import unnamed.HideControllerCallback;
import unnamed.HeadsetPlugReceiver;
import unnamed.HomeScreenReceiver;
import unnamed.ImageDataListener;
import unnamed.ImageDataReceiver;
import unnamed.LoadingViewShowListener;
import unnamed.NetworkChangeReceiver;
import unnamed.PlayPrepareTask;
import unnamed.PlayerController;
import unnamed.PlayerExitListener;
import unnamed.PlayerFinishListener;
import unnamed.PlayerHandler;
import unnamed.PrepareListener;
import unnamed.PromptCheckListener;
import unnamed.ResourceLoader;
import unnamed.ScreenZoomReceiver;
import unnamed.SdkEnvironment;
import unnamed.SignInfo;
import unnamed.VideoEngine;

/**
 * Full-screen video player screen, started by PlayUtils.playChannel for video channels with the
 * channel in channel_* extras. PlayPrepareTask finds the channel's address; PlayerHandler's
 * message 7 then plays it on a VideoEngine (the system player) drawing into its PlayView, and
 * the player's events come back here as PlayerHandler messages: 200034 when it plays, 1102 on an
 * error, 1000 while it buffers, 4 at the end. PlayerController lays its controls over the video.
 */
public class VideoActivity extends Activity implements PrepareListener, CompleteListener,
		ErrorListener, BufferingListener, BeginPendingListener, EndPendingListener,
		PlayerExitListener, PlayerFinishListener {

	/** Broadcasts of other screens for this one: the screen brightness, the zoom. */
	public static final String ACTION_SCREEN_BRIGHTNESS = "galmevel.Media.ScreenBrightness";
	public static final String ACTION_SCREEN_ZOOM = "galmevel.Media.ScreenZoom";

	/** False while the screen is behind another one (home pressed). */
	public boolean foreground = true;
	/** True until the video plays. */
	public boolean loading = true;
	/** True once message 7 has started the player for this screen's channel. */
	public boolean playStarted;

	private Channel channel;
	private final ArrayList channelList = new ArrayList();
	private int playMode;
	private RelativeLayout rootLayout;
	private VideoEngine player;
	private PlayerHandler handler;
	private PlayerController controller;
	private VideoLoadingView loadingView;
	private ChannelInfoView channelInfoView;
	private SignInfo playSign;
	private final Object lock = new Object();
	private final ImageDataListener imageReceiver = new ImageDataReceiver(this);
	private boolean running;
	private boolean stopped;
	private boolean prepared;
	/** True once the loading ad has ended (shown, timed out, or none): playback may go on. */
	private boolean adFinished;
	/** The ads over the video: the image ad, the loading ad (in the loading view), their browser. */
	private AdImageView adImageView;
	private LoadingView loadingAdView;
	private AdWebView adBrowser;
	private boolean reloadPending;
	private boolean firstNetworkCheck = true;
	private int savedVolume;
	private int playCount;
	private String videoFlag;
	private String playerLibName;

	private BroadcastReceiver homeScreenReceiver;
	private BroadcastReceiver brightnessReceiver;
	private BroadcastReceiver screenZoomReceiver;
	private BroadcastReceiver headsetPlugReceiver;
	private BroadcastReceiver networkChangeReceiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		Intent intent = getIntent();
		channel = new Channel();
		// Media type of DPlayer's kinds: 2 live video, 4 on-demand video, 6 an m3u8 stream.
		playMode = intent.getIntExtra("media_type", DPlayer.VOD_VIDEO);
		channel.location.url = intent.getStringExtra("channel_url");
		channel.location.urlLevel = intent.getIntExtra("channel_url_level", 0);
		channel.name = intent.getStringExtra("channel_name");
		channel.videoList = intent.getStringExtra("channel_video_list");
		channel.id = intent.getIntExtra("channel_id", -1);
		channel.version = intent.getLongExtra("channel_version", 0);
		channel.sVersion = intent.getLongExtra("chanel_sversion", 0);
		channel.bVersion = intent.getLongExtra("chanel_bversion", 0);
		channel.type = intent.getIntExtra("channel_type", -1);
		channel.price = intent.getIntExtra("channel_price", 0);
		channel.favorite = intent.getIntExtra("channel_fav", 0);
		channel.cpId = intent.getIntExtra("channel_cpid", -1);
		channel.cpName = intent.getStringExtra("channel_cpname");
		channel.epgDate = intent.getStringExtra("channel_epg_date");
		channel.shareImageUrl = intent.getStringExtra("channel_share_image_url");
		channel.referrer = intent.getIntExtra("referrer", 0);
		channel.loadingUrl = intent.getStringExtra("channel_loadingurl");
		channel.loadingVersion = intent.getLongExtra("channel_loadingVersion", 0);
		channel.loadingImgName = intent.getStringExtra("channel_loadingimgname");
		channel.recordName = intent.getStringExtra("channel_recordname");
		channel.recordDuration = intent.getLongExtra("channel_recordduration", 0);
		channel.publishTime = intent.getLongExtra("channel_publish_time", 0);
		channel.imageUrl = intent.getStringExtra("channel_image_url");
		channel.did = intent.getIntExtra("channel_did", 0);
		channel.identify = intent.getStringExtra("channel_identify");
		channel.outer = intent.getBooleanExtra("channel_outer", false);
		channel.category = intent.getIntExtra("channel_category", 0);
		// Its place in the favourites is not known yet.
		channel.position = -1;
		channelList.add(channel);
		videoFlag = DataUtils.currentDateTimeString() + DataUtils.randomInt();

		rootLayout = new RelativeLayout(this);
		rootLayout.setBackgroundColor(Color.BLACK);
		setContentView(rootLayout, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		// The video; a tap on it shows the controls.
		RelativeLayout videoLayout = new RelativeLayout(this);
		videoLayout.setOnClickListener(new ControlsAutoHideClickListener(this));
		rootLayout.addView(videoLayout, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		handler = new PlayerHandler(this);
		player = new VideoEngine(this, videoLayout);
		player.setPrepareListener(this);
		player.setCompleteListener(this);
		player.setErrorListener(this);
		player.setBufferingListener(this);
		player.setBeginPendingListener(this);
		player.setEndPendingListener(this);

		channelInfoView = new ChannelInfoView(this, channel);
		RelativeLayout.LayoutParams infoParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		infoParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		infoParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		rootLayout.addView(channelInfoView, infoParams);

		controller = new PlayerController(channel, this, playMode, rootLayout);

		loadingView = new VideoLoadingView(this);
		rootLayout.addView(loadingView, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

		// The ads: their events go to AdEventHandler. The loading ad lies under the loading view's
		// wheel, text and back button, and starts with each play (prepareToPlay).
		AdEventHandler adEventHandler = new AdEventHandler(this);
		adBrowser = new AdWebView(this);
		adBrowser.setContainer(rootLayout);
		adBrowser.setHideCallback(new HideControllerCallback(this));
		adImageView = new AdImageView(this);
		rootLayout.addView(adImageView, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		adImageView.setOnAdListener(adEventHandler);
		adImageView.setChannel(channel);
		adImageView.show();
		loadingAdView = new LoadingView(this);
		loadingView.addView(loadingAdView, 0, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		loadingAdView.setOnAdListener(adEventHandler);
		loadingAdView.setOnAdTimeOutListener(new LoadingViewShowListener(this));
		loadingAdView.setChannel(channel);

		AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		controller.setVolume(savedVolume);

		// The brightness BrightnessReceiver last stored.
		String brightness = KeyValueStore.getInstance().get("videoscreenbrightness");
		if (brightness != null) {
			WindowManager.LayoutParams attributes = getWindow().getAttributes();
			attributes.screenBrightness = Float.parseFloat(brightness);
			getWindow().setAttributes(attributes);
		}

		homeScreenReceiver = new HomeScreenReceiver(this);
		registerReceiver(homeScreenReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
		brightnessReceiver = new BrightnessReceiver(this);
		registerReceiver(brightnessReceiver, new IntentFilter(ACTION_SCREEN_BRIGHTNESS));
		screenZoomReceiver = new ScreenZoomReceiver(this);
		registerReceiver(screenZoomReceiver, new IntentFilter(ACTION_SCREEN_ZOOM));
		headsetPlugReceiver = new HeadsetPlugReceiver(this);
		IntentFilter headsetFilter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
		headsetFilter.addAction("galmevel.Media.AudioEngine");
		registerReceiver(headsetPlugReceiver, headsetFilter);
		networkChangeReceiver = new NetworkChangeReceiver(this, (byte) 0);
		registerReceiver(networkChangeReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

		SdkEnvironment.setVideoActivity(this);
		running = true;

		// 23 arms the load timeout and checks the sign; the task finds the address and sends 7.
		handler.sendEmptyMessage(23);
		new PlayPrepareTask(this, (byte) 0).execute();
	}

	@Override
	protected void onResume() {
		super.onResume();
		foreground = true;
	}

	/** A network's sign-in screen, opened from the share panel, has closed. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		controller.onSignInResult(requestCode);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back closes the list first; otherwise it leaves the screen.
			if (controller.isPopupShowing()) {
				controller.dismissPopup();
			} else {
				onExit();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		running = false;
		unregisterReceiver(homeScreenReceiver);
		unregisterReceiver(brightnessReceiver);
		unregisterReceiver(screenZoomReceiver);
		unregisterReceiver(headsetPlugReceiver);
		unregisterReceiver(networkChangeReceiver);
		stopPlayback(this);
		releaseResources(this);
		handler.removeCallbacksAndMessages(null);
		SdkEnvironment.setVideoActivity(null);
		super.onDestroy();
	}

	/** The return button, or an on-demand video at its end. */
	@Override
	public final void onExit() {
		stopPlayback(this);
		releaseResources(this);
		finish();
	}

	/** The end button of the controls. */
	@Override
	public final void onFinish() {
		stopPlayback(this);
		releaseResources(this);
		finish();
	}

	public final boolean isPlaying() {
		return ((PlayView) player.getSurfaceView()).getStatus() == 2;
	}

	// ---- the player's events

	@Override
	public final void onPrepared() {
		prepared = true;
		((PlayView) player.getSurfaceView()).setStatus(2);
		// While the loading ad is on, its end (AdEventHandler, LoadingViewShowListener) sends 200034.
		if (adFinished)
			handler.sendEmptyMessage(200034);
	}

	@Override
	public final boolean onPlayError(int what, int extra) {
		handler.sendEmptyMessage(1102);
		return true;
	}

	@Override
	public final void onCompletion() {
		handler.sendEmptyMessage(4);
	}

	@Override
	public final void onBuffer(int percent) {
		if (loading)
			handler.sendEmptyMessage(1000);
	}

	@Override
	public final void onPendingBegin() {
		loadingView.show();
	}

	@Override
	public final void onPendingEnd() {
		loadingView.hide();
	}

	/**
	 * The warning before a video plays over a mobile network, with a box to stop it for later
	 * plays.
	 */
	public final void showPrompt() {
		CheckBox never = new CheckBox(this);
		never.setText(R.string.video_prompt_never);
		LinearLayout content = new LinearLayout(this);
		content.addView(never);
		new AlertDialog.Builder(this)
				.setTitle(ResourceLoader.getLocalizedText(15))
				.setMessage(ResourceLoader.getLocalizedText(25))
				.setView(content)
				.setCancelable(false)
				.setPositiveButton(ResourceLoader.getLocalizedText(26),
						new PromptCheckListener(new ExitDialogClickListener(this), never, getPlaybackPrefs(this)))
				.setNegativeButton(ResourceLoader.getLocalizedText(27),
						new PromptCheckListener(new DismissClickListener(this), never, getPlaybackPrefs(this)))
				.create().show();
	}

	// ---- what the screen's helpers reach

	public static Channel getChannel(VideoActivity va) {
		return va.channel;
	}

	public static ArrayList getChannelList(VideoActivity va) {
		return va.channelList;
	}

	public static int getChannelIndex(VideoActivity va) {
		return 0;
	}

	public static ChannelInfoView getChannelInfoView(VideoActivity va) {
		return va.channelInfoView;
	}

	public static ChannelInfoView getCoverView(VideoActivity va) {
		return va.channelInfoView;
	}

	public static VideoLoadingView getLoadingView(VideoActivity va) {
		return va.loadingView;
	}

	/** The controls' top bar shows the title. */
	public static PlayerController getTitleBar(VideoActivity va) {
		return va.controller;
	}

	public static PlayerController getController(VideoActivity va) {
		return va.controller;
	}

	public static PlayerController getPlayerController(VideoActivity va) {
		return va.controller;
	}

	public static PlayView getVideoView(VideoActivity va) {
		return (PlayView) va.player.getSurfaceView();
	}

	public static Handler getHandler(VideoActivity va) {
		return va.handler;
	}

	public static Handler getMessageHandler(VideoActivity va) {
		return va.handler;
	}

	public static ImageDataListener getImageReceiver(VideoActivity va) {
		return va.imageReceiver;
	}

	public static Object getLock(VideoActivity va) {
		return va.lock;
	}

	/** The media type the screen plays (DPlayer's kinds). */
	public static int getPlayMode(VideoActivity va) {
		return va.playMode;
	}

	public static SignInfo getPlaySign(VideoActivity va) {
		return va.playSign;
	}

	public static void setPlaySign(VideoActivity va, SignInfo sign) {
		va.playSign = sign;
	}

	/** Where the screen keeps the play position of each address and the prompt choice. */
	public static SharedPreferences getPlaybackPrefs(VideoActivity va) {
		return va.getSharedPreferences("galmevel_playback", Context.MODE_PRIVATE);
	}

	public static VideoEngine getPlayer(VideoActivity va) {
		return va.player;
	}

	/** The native player, where the CPU runs it. */
	public static boolean getPreferredPlayer(VideoActivity va) {
		return CpuUtils.supportsNativePlayer();
	}

	public static void setActivePlayer(VideoActivity va, boolean nativePlayer) {
		va.player.setUseDPlayer(nativePlayer);
	}

	/** Loads the native player's libraries (DPlayer's class does on loading). */
	public static void initNativePlayer(VideoActivity va) {
		try {
			Class.forName("galmevel.DPlayer.DPlayer");
		} catch (Throwable e) {
			va.player.setUseDPlayer(false);
		}
	}

	public static void setPlayerLibName(VideoActivity va, String name) {
		va.playerLibName = name;
	}

	/**
	 * An address found to be an m3u8 stream: the system player plays it, unless the native player
	 * is chosen just after.
	 */
	public static void onHlsStreamDetected(VideoActivity va) {
		va.player.setUseDPlayer(false);
	}

	/** How many times this screen has started the player before. */
	public static int getRetryCount(VideoActivity va) {
		return va.playCount;
	}

	public static int getSavedVolume(VideoActivity va) {
		return va.savedVolume;
	}

	public static void setSavedVolume(VideoActivity va, int volume) {
		va.savedVolume = volume;
	}

	/** The volume the user set, kept over stops and headset changes. */
	public static int getVolume(VideoActivity va) {
		return va.savedVolume;
	}

	public static String getVideoFlag(VideoActivity va) {
		return va.videoFlag;
	}

	/** The statistics name of a channel type. */
	public static String getVideoType(int type) {
		switch (type) {
		case 0:
		case 4:
			return "vod";
		case 1:
		case 10:
			return "live";
		case 2:
			return "audio";
		default:
			return String.valueOf(type);
		}
	}

	public static boolean isClosing(VideoActivity va) {
		return va.isFinishing();
	}

	public static boolean isFirstNetworkCheck(VideoActivity va) {
		return va.firstNetworkCheck;
	}

	public static void clearFirstNetworkCheck(VideoActivity va) {
		va.firstNetworkCheck = false;
	}

	public static boolean isInBackground(VideoActivity va) {
		return !va.foreground;
	}

	public static boolean isPlayBlocked(VideoActivity va) {
		return va.isFinishing();
	}

	/** True once the player is ready to play. */
	public static boolean isPrepared(VideoActivity va) {
		return va.prepared;
	}

	public static boolean isReloadPending(VideoActivity va) {
		return va.reloadPending;
	}

	public static void setReloadPending(VideoActivity va, boolean pending) {
		va.reloadPending = pending;
	}

	public static boolean isRunning(VideoActivity va) {
		return va.running;
	}

	/** The mobile-network warning, unless the user asked not to see it again. */
	public static boolean needsPrompt(VideoActivity va) {
		NetworkInfo network = ((ConnectivityManager) va.getSystemService(CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		return network != null && network.getType() == ConnectivityManager.TYPE_MOBILE
				&& getPlaybackPrefs(va).getBoolean("showPrompt", true);
	}

	public static void setAdFinished(VideoActivity va, boolean finished) {
		va.adFinished = finished;
	}

	public static AdImageView getAdImageView(VideoActivity va) {
		return va.adImageView;
	}

	public static AdWebView getAdBrowser(VideoActivity va) {
		return va.adBrowser;
	}

	public static void setAdBrowser(VideoActivity va, AdWebView browser) {
		va.adBrowser = browser;
	}

	/** Where the ad browser shows its pages: over the whole screen. */
	public static ViewGroup getAdContainer(VideoActivity va) {
		return va.rootLayout;
	}

	/** The loading view's progress wheel, which an ad on screen hides. */
	public static View getProgressView(VideoActivity va) {
		return va.loadingView.findViewById(1);
	}

	public static void setStopped(VideoActivity va, boolean stopped) {
		va.stopped = stopped;
	}

	/** A stopped screen no longer counts as started, so the next message 7 plays again. */
	public static void updatePlayState(VideoActivity va) {
		if (va.stopped) {
			va.playStarted = false;
			va.prepared = false;
			va.loading = true;
			getVideoView(va).setStatus(0);
		}
	}

	/** Just before message 7 plays. */
	public static void resetPlayState(VideoActivity va) {
		va.stopped = false;
		va.prepared = false;
		va.loading = true;
	}

	public static void prepareToPlay(VideoActivity va) {
		va.loadingView.setProgressText(ResourceLoader.getLocalizedText(9));
		va.loadingView.show();
		va.loadingAdView.startLoading();
	}

	/** Message 7 has started the player: the track images are asked for a live channel. */
	public static void onPlayStarted(VideoActivity va) {
		va.playCount++;
		va.handler.sendEmptyMessage(11);
	}

	public static void cancelLoadingTimeout(VideoActivity va) {
		va.handler.removeMessages(16);
	}

	/** A tap on the video closes the channel banner. */
	public static void handleScreenTap(VideoActivity va) {
		va.channelInfoView.setVisibility(View.GONE);
	}

	public static void pausePlayback(VideoActivity va) {
		va.handler.sendEmptyMessage(10008);
	}

	/** The statistics of one play end here; the next play gets a new flag. */
	public static void stopStatistics(VideoActivity va) {
		va.videoFlag = DataUtils.currentDateTimeString() + DataUtils.randomInt();
	}

	/**
	 * Stops the player. The position of an on-demand video is kept for its address, so it plays
	 * on from there next time; at its end the position is dropped.
	 */
	public static void stopPlayback(VideoActivity va) {
		if (va.playMode != DPlayer.LIVE_H264VIDEO && va.playMode != DPlayer.LIVE_MP4VVIDEO
				&& va.prepared && va.channel.location.url != null) {
			int position = va.player.getCurrentPosition();
			int duration = va.player.getDuration();
			SharedPreferences.Editor editor = getPlaybackPrefs(va).edit();
			if (duration > 0 && position >= duration)
				editor.remove(va.channel.location.url);
			else
				editor.putInt(va.channel.location.url, position);
			editor.commit();
			va.prepared = false;
		}
		va.player.stopPlayback();
	}

	/**
	 * Drops the pending plays and the load timeout: the screen plays nothing more (stopPlayback
	 * stops the player).
	 */
	public static void releasePlayer(VideoActivity va) {
		va.handler.removeMessages(7);
		va.handler.removeMessages(16);
	}

	public static void releaseResources(VideoActivity va) {
		releasePlayer(va);
		va.controller.release();
	}

	/** Message 1102: the play failed; its only button leaves the screen. */
	public static void showPlayErrorDialog(VideoActivity va) {
		new AlertDialog.Builder(va)
				.setTitle(ResourceLoader.getLocalizedText(88))
				.setMessage(ResourceLoader.getLocalizedText(21))
				.setCancelable(false)
				.setPositiveButton(ResourceLoader.getLocalizedText(13), new FinishDialogListener(va))
				.create().show();
	}
}
