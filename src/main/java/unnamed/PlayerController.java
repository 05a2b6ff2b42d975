package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.lang.ref.Reference;
import java.util.ArrayList;

import galmevel.Media.PlayView;
import galmevel.MediaPlay.ChannelInfoView;
import galmevel.MediaPlay.VideoActivity;
import galmevel.travel.R;

/**
 * The controls over the video screen (VideoActivity), built in code on the screen's root: a top
 * bar with return, the channel's number and name and the favourite star; a bottom bar with pause,
 * zoom, the three definitions, the favourites list, all channels and the volume; the panel shown
 * while paused (play, end); the favourites popup and the all-channels panel. handler is the
 * screen's PlayerHandler (10008 pause, 1009 resume, 12 stop before another channel plays).
 */
public final class PlayerController {

	private static final int HIDE_DELAY = 5000;
	private static final int HINT_DELAY = 3000;

	/** The controller of the screen that plays now, for resetChannelState. */
	private static PlayerController instance;

	Activity activity;
	Handler handler;
	Handler messageHandler = new ChannelListHandler(this);
	Handler uiHandler = messageHandler;
	Handler progressHandler = new PlaybackProgressHandler(this);
	VideoEngine videoPlayer;
	PlayView playView;
	PlayView cachedPlayView;
	RelativeLayout rootLayout;
	View controlsView;
	View miniControls;
	View fullControls;
	View miniControlsAlt;
	View fullControlsAlt;
	View loadingView;
	View placeholderView;
	View hintView;
	View zoomButton;
	View favoriteButton;
	View favoriteIcon;
	TextView channelNameView;
	TextView titleView;
	PopupWindow popupWindow;
	ImagePanel imagePanel;
	ChannelInfoView overlayController;
	Channel currentChannel;
	ArrayList channelList;
	ArrayList favoriteChannels;
	ArrayList locations;
	Reference channelInfoRef;
	int mode;
	boolean channelListVisible;
	ChannelListAdapter channelAdapter;
	ListAdapter currentAdapter;
	ChannelPanelView channelPanel;
	ChannelSelectCallback channelSelectCallback = new ChannelSelectListener(this);
	PanelCallback panelCallback = new ChannelPanelListener(this);
	PlayerExitListener exitListener;
	PlayerFinishListener finishListener;
	ResultCallback apiCallback;

	// Sharing: the share button, the share panel, the sign-in panel (weiboLoginView, made on first
	// use) with the handlers of its buttons, and the sign-ins (shareManager).
	boolean shareMode;
	boolean shareMenuShown;
	int shareId;
	View shareButton;
	ShareHolder shareHolder;
	WeiboLoginView weiboLoginView;
	SinaWeiboLoginHandler sinaWeiboHandler = new SinaWeiboShareListener(this);
	QqWeiboLoginHandler qqWeiboHandler = new QqWeiboShareListener(this);
	RenrenLoginHandler renrenHandler = new RenrenShareListener(this);
	FacebookLoginHandler facebookHandler = new FacebookShareListener(this);
	SinaWeiboAltLoginHandler sinaWeiboAltHandler = new SinaWeiboAltShareListener(this);
	ExitHandler exitHandler = new PlaybackControlListener(this);
	ShareManager shareManager = new ShareManager(this);

	private final SeekBar volumeBar;
	final View[] definitionButtons = new View[3];
	private final LinearLayout listPanel;
	private final ListView listView;

	private final Runnable hideAction = new Runnable() {
		@Override
		public void run() {
			// The controls stay while paused or while the list is open.
			if (fullControls.getVisibility() != View.VISIBLE && !isPopupShowing())
				setControlsVisible(false);
		}
	};

	private final Runnable hintHideAction = new Runnable() {
		@Override
		public void run() {
			hintView.setVisibility(View.GONE);
		}
	};

	/**
	 * Builds the controls on root for the screen's channel (the screen's own Channel object, so a
	 * switch that copies into currentChannel changes what the screen plays). mode is the screen's
	 * play mode (media type): 3 and 4, on-demand media, have no channel lists.
	 */
	public PlayerController(Channel channel, VideoActivity activity, int mode, RelativeLayout root) {
		this.currentChannel = channel;
		this.activity = activity;
		this.mode = mode;
		this.rootLayout = root;
		this.handler = VideoActivity.getHandler(activity);
		this.videoPlayer = VideoActivity.getPlayer(activity);
		this.playView = (PlayView) videoPlayer.getSurfaceView();
		this.overlayController = VideoActivity.getChannelInfoView(activity);
		this.exitListener = activity;
		this.finishListener = activity;
		this.apiCallback = new PlayerErrorListener(activity);

		RelativeLayout controls = new RelativeLayout(activity);
		controls.setOnTouchListener(new OverlayTouchListener(this));
		controlsView = controls;

		// Top bar: return, the channel, the favourite star.
		LinearLayout topBar = newBar(activity);
		topBar.setId(1);
		topBar.setOnTouchListener(new ControlTouchIgnorer(this));
		addButton(topBar, R.string.video_return, new ReturnClickListener(this));
		channelNameView = newText(activity, "");
		channelNameView.setTextSize(18f);
		topBar.addView(channelNameView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
		favoriteIcon = addButton(topBar, R.string.video_favorite, new AddFavoriteClickListener(this));
		favoriteIcon.setSelected(DeviceUtils.isInHistory(channel));
		if (mode == 4)
			favoriteIcon.setVisibility(View.GONE);
		RelativeLayout.LayoutParams topParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		topParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		controls.addView(topBar, topParams);

		// Bottom bar: pause, zoom, definitions, favourites, all channels, volume.
		LinearLayout bottomBar = newBar(activity);
		bottomBar.setId(2);
		bottomBar.setOnTouchListener(new OverlayTouchIgnorer(this));
		miniControls = addButton(bottomBar, R.string.video_pause, new ToggleViewClickListener(this));
		zoomButton = addButton(bottomBar, R.string.video_zoom, new ZoomClickListener(this));
		definitionButtons[0] = addButton(bottomBar, R.string.video_definition_standard, new StandardDefinitionClickListener(this));
		definitionButtons[1] = addButton(bottomBar, R.string.video_definition_high, new HighDefinitionClickListener(this));
		definitionButtons[2] = addButton(bottomBar, R.string.video_definition_super, new SuperDefinitionClickListener(this));
		favoriteButton = addButton(bottomBar, R.string.video_favorites, new FavoriteClickListener(this));
		addButton(bottomBar, R.string.video_all_channels, new ChannelListClickListener(this));
		shareButton = addButton(bottomBar, R.string.share_button, new ShareClickListener(this));
		bottomBar.addView(newText(activity, activity.getString(R.string.video_volume)));
		AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		volumeBar = new SeekBar(activity);
		volumeBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
		volumeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if (fromUser) {
					// The screen keeps the volume and sets it again after a stop or a headset
					// change.
					((AudioManager) PlayerController.this.activity.getSystemService(Context.AUDIO_SERVICE))
							.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
					VideoActivity.setSavedVolume((VideoActivity) PlayerController.this.activity, progress);
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
		bottomBar.addView(volumeBar, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
		RelativeLayout.LayoutParams bottomParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		bottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		controls.addView(bottomBar, bottomParams);

		// Shown while paused: play on, or end the video.
		LinearLayout pausePanel = newBar(activity);
		pausePanel.setOnTouchListener(new PlayerTouchIgnorer(this));
		addButton(pausePanel, R.string.video_resume, new RestoreViewClickListener(this));
		addButton(pausePanel, R.string.video_finish, new VideoFinishClickListener(this));
		pausePanel.setVisibility(View.GONE);
		fullControls = pausePanel;
		RelativeLayout.LayoutParams pauseParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		pauseParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		controls.addView(pausePanel, pauseParams);

		TextView hint = newText(activity, activity.getString(R.string.video_hint_definitions));
		hint.setBackgroundResource(R.color.video_bar);
		hint.setVisibility(View.GONE);
		hintView = hint;
		RelativeLayout.LayoutParams hintParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		hintParams.addRule(RelativeLayout.ABOVE, 2);
		hintParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		controls.addView(hint, hintParams);

		controls.setVisibility(View.GONE);
		root.addView(controls, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

		imagePanel = new ImagePanel(activity);
		RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		imageParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		imageParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		root.addView(imagePanel, imageParams);

		shareHolder = new ShareHolder(this);
		RelativeLayout.LayoutParams shareParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		shareParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		root.addView(shareHolder.panel, shareParams);

		// The favourites list, shown in a popup by showChannelList.
		listPanel = new LinearLayout(activity);
		listPanel.setOrientation(LinearLayout.VERTICAL);
		listPanel.setBackgroundResource(R.color.video_panel);
		titleView = newText(activity, "");
		titleView.setTextSize(18f);
		listPanel.addView(titleView);
		loadingView = new ProgressBar(activity);
		listPanel.addView(loadingView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		placeholderView = newText(activity, activity.getString(R.string.video_favorites_empty));
		listPanel.addView(placeholderView);
		listView = new ListView(activity);
		listView.setOnItemClickListener(new ChannelItemClickListener(this));
		listView.setOnKeyListener(new BackKeyListener(this));
		listPanel.addView(listView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));

		SdkEnvironment.setEventListener(new PlayerCallbackStub(this));
		channelList = SdkEnvironment.requestChannels(new PlayerChannelListCallback(this));
		reloadChannel();
		instance = this;
		// The channel's addresses, for the definition buttons.
		new SignListLoadTask(this, (byte) 0).execute(new Void[0]);
	}

	private static LinearLayout newBar(Context context) {
		LinearLayout bar = new LinearLayout(context);
		bar.setOrientation(LinearLayout.HORIZONTAL);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		bar.setBackgroundResource(R.color.video_bar);
		bar.setPadding(8, 8, 8, 8);
		return bar;
	}

	private static TextView newText(Context context, String text) {
		TextView view = new TextView(context);
		view.setTextColor(context.getResources().getColor(R.color.video_text));
		view.setPadding(8, 8, 8, 8);
		view.setText(text);
		return view;
	}

	private View addButton(LinearLayout bar, int text, View.OnClickListener listener) {
		Button button = new Button(activity);
		button.setText(text);
		button.setTextColor(activity.getResources().getColor(R.color.video_text));
		button.setBackgroundResource(R.drawable.video_button);
		button.setOnClickListener(listener);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(4, 0, 4, 0);
		bar.addView(button, params);
		return button;
	}

	/**
	 * Shows or hides the controls. Shown, they hide again after 5 s unless paused or the list is
	 * open.
	 */
	final void setControlsVisible(boolean visible) {
		controlsView.removeCallbacks(hideAction);
		if (visible) {
			updateDefinitions();
			controlsView.setVisibility(View.VISIBLE);
			controlsView.postDelayed(hideAction, HIDE_DELAY);
		} else {
			controlsView.setVisibility(View.GONE);
		}
	}

	public final void hideControls() {
		setControlsVisible(false);
	}

	public final void showControls() {
		setControlsVisible(true);
	}

	/** Shows the controls; for an on-demand stream it also starts watching for its end. */
	public final void show() {
		setControlsVisible(true);
		progressHandler.removeMessages(0);
		progressHandler.sendEmptyMessage(0);
	}

	public final void scheduleHide() {
		controlsView.removeCallbacks(hideAction);
		controlsView.postDelayed(hideAction, HIDE_DELAY);
	}

	/**
	 * Back to the state before playing: list closed, not paused, controls hidden.
	 */
	public final void reset() {
		dismissPopup();
		fullControls.setVisibility(View.GONE);
		miniControls.setVisibility(View.VISIBLE);
		setControlsVisible(false);
	}

	/** After play goes on from a pause. */
	final void restoreControls() {
		setControlsVisible(true);
	}

	/** Shows the definitions hint for a few seconds. */
	final void showHint() {
		hintView.removeCallbacks(hintHideAction);
		hintView.postDelayed(hintHideAction, HINT_DELAY);
	}

	/**
	 * Scale mode of the picture: 2 fills the screen (zoom on), 3 keeps the video's shape.
	 */
	public final void setScreenMode(int mode) {
		if (playView != null) {
			playView.setScaleMode(mode);
			zoomButton.setSelected(mode == 2);
		}
	}

	public final void setVolume(int volume) {
		volumeBar.setProgress(volume);
	}

	public final boolean isPopupShowing() {
		return popupWindow != null && popupWindow.isShowing();
	}

	public final void dismissPopup() {
		if (isPopupShowing())
			popupWindow.dismiss();
	}

	/** Shows an image from the track service in the image panel, on the UI thread. */
	public final void showImage(Bitmap bitmap, ImageInfo info) {
		activity.runOnUiThread(new BitmapRunnable(this, bitmap, info));
	}

	final boolean isPlaying() {
		return ((VideoActivity) activity).isPlaying();
	}

	final void pausePlayback() {
		handler.sendEmptyMessage(10008);
	}

	final void resumePlayback() {
		handler.sendEmptyMessage(1009);
	}

	/** Shows the current channel's number and name. */
	final void reloadChannel() {
		channelNameView.setText(currentChannel.id + " " + currentChannel.name);
	}

	/** The definition buttons: the level that plays is selected; levels without an address are off. */
	private void updateDefinitions() {
		for (int i = 0; i < definitionButtons.length; i++) {
			definitionButtons[i].setEnabled(findLocation(this, i + 1) != null);
			definitionButtons[i].setSelected(currentChannel.location != null
					&& currentChannel.location.urlLevel == i + 1);
		}
	}

	private static LocationInfo findLocation(PlayerController player, int level) {
		if (player.locations != null) {
			for (int i = 0; i < player.locations.size(); i++) {
				LocationInfo location = (LocationInfo) player.locations.get(i);
				if (location.urlLevel == level)
					return location;
			}
		}
		return null;
	}

	/**
	 * Plays the current channel at definition 0 (standard), 1 (high) or 2 (super): the address of
	 * level definition + 1 among the channel's addresses. Nothing changes when the channel has no
	 * such address or already plays it.
	 */
	static void setDefinition(PlayerController player, int definition) {
		LocationInfo location = findLocation(player, definition + 1);
		if (location == null || player.currentChannel.location.urlLevel == location.urlLevel)
			return;
		player.currentChannel.location = location;
		player.updateDefinitions();
		resetChannelState();
	}

	/**
	 * The favourites: the channels of the channel list the user keeps. The list's loading view
	 * stays until the channel list has come.
	 */
	static void refreshFavorites(PlayerController player) {
		if (player.channelList == null)
			return;
		ArrayList favorites = new ArrayList();
		for (int i = 0; i < player.channelList.size(); i++) {
			Channel channel = (Channel) player.channelList.get(i);
			if (DeviceUtils.isInHistory(channel))
				favorites.add(channel);
		}
		player.favoriteChannels = favorites;
		if (player.channelAdapter != null) {
			player.channelAdapter.setChannels(favorites);
			player.channelAdapter.notifyDataSetChanged();
		}
		player.loadingView.setVisibility(View.GONE);
		player.placeholderView.setVisibility(favorites.isEmpty() ? View.VISIBLE : View.GONE);
	}

	/** Finds the current channel's place in list (-1 when it is not there). */
	static void syncFavorites(PlayerController player, ArrayList list) {
		player.currentChannel.position = -1;
		for (int i = 0; i < list.size(); i++) {
			if (((Channel) list.get(i)).id == player.currentChannel.id) {
				player.currentChannel.position = i;
				break;
			}
		}
	}

	/** Opens the list popup on the right of the screen with currentAdapter. */
	static void showChannelList(PlayerController player) {
		if (player.popupWindow == null) {
			player.popupWindow = new PopupWindow(player.listPanel,
					player.rootLayout.getWidth() > 0 ? player.rootLayout.getWidth() / 3 : ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.MATCH_PARENT, true);
			player.popupWindow.setOnDismissListener(new PopupDismissListener(player));
		}
		player.listView.setAdapter(player.currentAdapter);
		if (player.currentChannel.position >= 0)
			player.listView.setSelection(player.currentChannel.position);
		player.setControlsVisible(false);
		player.popupWindow.showAtLocation(player.rootLayout, Gravity.RIGHT | Gravity.CENTER_VERTICAL, 0, 0);
	}

	/** The channel list has come: it is kept, and the favourites follow it while shown. */
	static void updateChannelNames(PlayerController player, ArrayList channels) {
		player.channelList = channels;
		if (player.channelListVisible)
			refreshFavorites(player);
	}

	/**
	 * Plays what the current channel now holds (another channel or another address): the player
	 * is stopped (message 12) and the channel's address resolved again, after which message 7
	 * plays it.
	 */
	static void resetChannelState() {
		PlayerController player = instance;
		if (player == null)
			return;
		player.handler.sendEmptyMessage(12);
		new PlayPrepareTask((VideoActivity) player.activity, (byte) 0).execute();
	}

	/** Shows the share panel in place of the controls, or hides it and shows the controls. */
	final void setShareVisible(boolean visible) {
		shareHolder.panel.setVisibility(visible ? View.VISIBLE : View.GONE);
		setControlsVisible(!visible);
	}

	/**
	 * Shows or hides the sign-in panel. Shown, each network's button is selected while that
	 * network is signed in.
	 */
	static void setShareMenuVisible(PlayerController player, boolean visible) {
		player.shareMenuShown = visible;
		if (player.weiboLoginView == null)
			return;
		View panel = player.weiboLoginView.getView();
		if (visible) {
			// The row (id 1) holds the buttons of the networks offered, in apiType order.
			ViewGroup row = (ViewGroup) panel.findViewById(1);
			int button = 0;
			for (int apiType = 1; apiType <= 5; apiType++) {
				if (SignManager.getInstance().isEnabled(apiType))
					row.getChildAt(button++).setSelected(SignManager.getInstance().getSignApi(apiType).isEnabled());
			}
			player.setControlsVisible(false);
		}
		panel.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/**
	 * The screen got the result of a request: a network's sign-in screen (request code apiType,
	 * ShareManager) brings the sign-in panel back, showing whether it signed in.
	 */
	public final void onSignInResult(int requestCode) {
		if (requestCode >= 1 && requestCode <= 5)
			setShareMenuVisible(this, true);
	}

	/** The screen is closing: its controller no longer plays anything. */
	public final void release() {
		controlsView.removeCallbacks(hideAction);
		dismissPopup();
		if (instance == this)
			instance = null;
	}
}
