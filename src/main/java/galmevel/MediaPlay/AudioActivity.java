/*
 * Full-screen activity that plays audio through a bound service. onCreate builds a Channel from
 * the intent extras, starts an analytics event, starts and binds AudioService, registers a
 * receiver for the "galmevel.Media.AudioEngine" action and builds the MediaController. The service
 * interface is kept in player, which is set through setPlayer. playUrl and onResume talk to it
 * only when it is non-null. playUrl also records the URL without its query in SdkEnvironment. The
 * activity stops the service only in finishPlayback, not in onDestroy.
 */
package galmevel.MediaPlay;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import java.util.HashMap;

import galmevel.DPlayer.DPlayer;
import unnamed.ActivityEngineReceiver;
import unnamed.Channel;
import unnamed.ControllerCallback;
import unnamed.FallbackTask;
import unnamed.IAudioService;
import unnamed.PlaybackCallback;
import unnamed.ResultCallback;
import unnamed.SdkEnvironment;
import unnamed.Analytics;
import unnamed.DataUtils;

public class AudioActivity extends Activity implements PlaybackCallback {

    /**
     * Notification id that onResume and finishPlayback cancel.
     */
    public final static int NOTIFY_ME_ID=1337;

	private IAudioService player;
	private MediaController controller;

	private Channel channel;
	private String currentUrl;
	private int mediaType;
	private int referrer;
	RelativeLayout rootLayout;
	private boolean resumed;
	public static boolean active = true;
	private boolean finishing;
	/**
	 * Pairs the beginEvent call in onCreate with the endEvent call in onDestroy. It joins the
	 * current date-time string and a random int, so each activity instance tags its own event.
	 */
	private String statTag = "";

	private Intent serviceIntent;

	private ServiceConnection serviceConnection = new AudioServiceConnection(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setBackgroundDrawable(null);

		rootLayout = new RelativeLayout(this);
		setContentView(rootLayout, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));

		Intent intent = getIntent();

		channel = new Channel();

		// Without an intent, mediaType and referrer stay 0 and the channel keeps its defaults.
		if (intent != null) {
			mediaType = intent.getIntExtra("media_type", DPlayer.VOD_AUDIO);
			referrer = intent.getIntExtra("referrer", 0);
			channel.location.url = intent.getStringExtra("URL");
			channel.referrer = intent.getIntExtra("referrer", 0);

			channel.name = intent.getStringExtra("channel_name");
			channel.videoList = intent.getStringExtra("channel_video_list");
			channel.id = intent.getIntExtra("channel_id", -1);
			channel.type = intent.getIntExtra("channel_type", -1);

			channel.cpId = intent.getIntExtra("channel_cpid", -1);
			channel.cpName = intent.getStringExtra("channel_cpname");
			channel.imageUrl = intent.getStringExtra("channel_image_url");
			channel.epgDate = intent.getStringExtra("channel_epg_date");
			channel.identify = intent.getStringExtra("channel_identify");
		}
		HashMap<String, String> params = new HashMap<String, String>();
		if (channel != null && channel.location != null) {
			params.put("Dname", channel.name);
			params.put("videoid", channel.id + "");
			params.put("cpid", channel.cpId + "");
			params.put("url", channel.location.url);
			// did is not filled from the intent, so it holds whatever Channel's constructor set.
			params.put("did", channel.did + "");
			params.put("type", "2");
		}
		Analytics.logEvent(this,"View", params);
		StringBuffer statBuf = new StringBuffer();
		statBuf.append(DataUtils.currentDateTimeString())
				.append(DataUtils.randomInt());
		this.statTag = statBuf.toString();
		Analytics.beginEvent(this, "player_stop", params,
				this.statTag);


        // The service is both started and bound. It keeps running after unbindService in onDestroy
        // and stops only when finishPlayback calls stopService.
        serviceIntent = new Intent(this, AudioService.class);

        serviceIntent.putExtra("referrer", referrer);
        startService(serviceIntent);
        bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);

        // Initialize intent filter for player engine
        IntentFilter filter = new IntentFilter("galmevel.Media.AudioEngine");
        // Must be unregistered in onDestroy, which does so.
        registerReceiver(engineReceiver, filter);

		// Built after the service and receiver are set up; both of its callbacks point back at
		// this activity.
		controller = new MediaController(channel, this, mediaType, rootLayout);

		controller.playbackCallback = this;
		controller.resultCallback = controllerListener;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		// Back closes one layer per press: overlay, then panel, then list. Only when none is
		// showing does the default handling run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (controller.overlayView.isShown()) {
				ret = controller.overlayView.onKeyDown(keyCode, event);
			} else if (controller.panelShown) {
				controller.showPanel(false);
			} else if (controller.listShown) {
				controller.showList(false);
			} else {
				ret = super.onKeyDown(keyCode, event);
			}
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	@Override
	protected void onDestroy() {
		setResult(Activity.RESULT_OK);

        // Undoes the registration and binding from onCreate.
        unregisterReceiver(engineReceiver);
        unbindService(serviceConnection);


		HashMap<String, String> params = new HashMap<String, String>();
		if (channel != null && channel.location != null) {
			params.put("Dname", channel.name);
			params.put("videoid", channel.id + "");
			params.put("cpid", channel.cpId + "");
			params.put("url", channel.location.url);
			params.put("type", "2");
		}

		Analytics.endEvent(this, "player_stop", this.statTag);

		if (controller != null) {
			controller = null;
		}

		super.onDestroy();
	}

	@Override
	protected void onStop() {
		if (player != null) {
			if (resumed) {

			}
		}

		setResult(Activity.RESULT_OK);
		controller.controlView.setVisibility(View.VISIBLE);

		// Removing pending message 1 first leaves just one message scheduled, 5000 ms from now.
		controller.handler.removeMessages(1);
		controller.handler.sendEmptyMessageDelayed(1, 5000L);
		controller.stopped = true;
		super.onStop();
	}

	@Override
	protected void onResume() {
		// resumed and finishing are the reverse of what finishPlayback sets, so
		// isPlaybackFinishing turns false again.
		resumed = true;
		finishing = false;

		NotificationManager notifyMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		notifyMgr.cancel(NOTIFY_ME_ID);

		super.onResume();

		if (controller != null) {
			controller.refresh();
			controller.show();
		}
		try {
			if (player != null) {
				// Sends currentUrl again, which is still null until playUrl has run.
				player.setSource(currentUrl, mediaType);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}

	}

	private ResultCallback controllerListener = new ControllerCallback(this);

	@Override
	public final void finishPlayback() {
		// Clearing playingUrl below makes the next playUrl treat any URL as different.
		resumed = false;
		finishing = true;

        NotificationManager notifyMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notifyMgr.cancel(NOTIFY_ME_ID);
        stopService(serviceIntent);

        if (SdkEnvironment.getAppInfo() !=null) {
        	SdkEnvironment.getAppInfo().playingUrl = null;
        }

        finish();
	}

	public final boolean isPlaybackFinishing() {
		return finishing;
	}

	private BroadcastReceiver engineReceiver = new ActivityEngineReceiver(this);

	/**
	 * A null URL starts FallbackTask. Otherwise nothing happens until the service is bound. A
	 * RemoteException from setSource leaves currentUrl and playingUrl unchanged.
	 */
	public static void playUrl(AudioActivity activity, String url) {
		if (url != null) {
			try {
				if (activity.player != null) {
					activity.controller.player = activity.player;
					activity.referrer = activity.getIntent().getIntExtra(
							"referrer", 0);
					if (url != null) {
						boolean playDiffURL = false;

						if (SdkEnvironment.getAppInfo()!= null && SdkEnvironment.getAppInfo().playingUrl != null) {
							// The query is cut off before comparing. With playingUrl "a.mp3" and
							// url "A.mp3?t=1", resource is "A.mp3", which equals playingUrl
							// ignoring case, so playDiffURL stays false.
							int pos = url.indexOf("?");
							String resource = url;
							if (pos > 0) {
								resource = url.substring(0, pos);
							}

							if (!SdkEnvironment.getAppInfo().playingUrl
									.equalsIgnoreCase(resource)) {
								playDiffURL = true;
							}
						} else {
							playDiffURL = true;
						}

						// Playback is reset only when the same resource is already playing; a
						// different URL goes straight to setSource.
						if (activity.player.isPlaying() && !playDiffURL) {
							activity.controller.resetPlayback();
						}
						activity.player.setSource(url, activity.mediaType);
						activity.currentUrl = url;
						int position = activity.currentUrl
								.indexOf("?");

						if (SdkEnvironment.getAppInfo() != null) {
							// A '?' at index 0 is not treated as a query, so the whole URL is
							// stored.
							if (position > 0) {
								SdkEnvironment.getAppInfo().playingUrl = activity.currentUrl
										.substring(0, position);
							} else {
								SdkEnvironment.getAppInfo().playingUrl = activity.currentUrl;
							}
						}
						
					}
				}
			} catch (RemoteException e) {
			}
		} else {
			new FallbackTask(activity, (byte) 0).execute();
		}
	}

	public static Channel getChannel(AudioActivity activity) {
		return activity.channel;
	}

	public static IAudioService setPlayer(AudioActivity activity, IAudioService player) {

		activity.player = player;

		return player;
	}

	public static MediaController getController(AudioActivity activity) {
		return activity.controller;
	}

	public static IAudioService getPlayer(AudioActivity activity) {
		
		return activity.player;
	}
}
