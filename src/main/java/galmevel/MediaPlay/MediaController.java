/*
 * Builds the audio screen's controls in code and adds them to the given root in this order, which
 * is also their drawing order: centered title, bottom bar (id 1), the hidden volume bar just above
 * it, the hidden details list at the top, and the loading view over all. The caller assigns the
 * public player and callbacks after construction; until player is set, the buttons, volume bar and
 * refresh do nothing, and every RemoteException from the player is ignored.
 */
package galmevel.MediaPlay;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;

import unnamed.Channel;
import unnamed.IAudioService;
import unnamed.PlaybackCallback;
import unnamed.ResultCallback;

/**
 * Controls of the audio screen, built in code on the screen's root: the channel name, a loading
 * view until the stream is prepared, a bar with play/pause, the time, volume, channel details and
 * exit, the volume panel and the details list. (unnamed.MediaController is the seek bar of the
 * video view.) Message 1 on handler hides the bar; message 2 refreshes the time every second
 * while the bar is shown.
 */
public class MediaController {

	/**
	 * Set by the caller after construction; the exit button does nothing while playbackCallback is
	 * null.
	 */
	public PlaybackCallback playbackCallback;
	public ResultCallback resultCallback;
	public IAudioService player;
	/** Loading view; back closes it. */
	public View overlayView;
	/**
	 * The bottom bar; message 2 keeps refreshing only while it is visible.
	 */
	public View controlView;
	/**
	 * Last requested state of the volume panel and details list; their buttons flip these values.
	 */
	public boolean panelShown;
	public boolean listShown;
	/** Set while the screen is stopped: no time refresh then. */
	public boolean stopped;
	/**
	 * The no-argument Handler binds to the looper of the thread that builds the controller, so
	 * both messages are handled there.
	 */
	public Handler handler = new ControllerHandler(this);

	private final Channel channel;
	private final Context context;
	private final int mediaType;
	private final ImageButton playButton;
	private final TextView timeView;
	private final View panelView;
	private final SeekBar volumeBar;
	private final ListView listView;

	public MediaController(Channel channel, AudioActivity activity, int mediaType, RelativeLayout root) {
		this.channel = channel;
		this.context = activity;
		this.mediaType = mediaType;
		root.setBackgroundColor(Color.BLACK);

		TextView titleView = new TextView(context);
		titleView.setTextColor(Color.WHITE);
		titleView.setTextSize(22f);
		titleView.setText(channel.name);
		RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		titleParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		root.addView(titleView, titleParams);

		LinearLayout bar = new LinearLayout(context);
		// The id lets the volume panel's layout rule place it above the bar.
		bar.setId(1);
		bar.setOrientation(LinearLayout.HORIZONTAL);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		bar.setBackgroundColor(0x99000000);
		playButton = addButton(bar, android.R.drawable.ic_media_pause, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				togglePlayPause();
			}
		});
		timeView = new TextView(context);
		timeView.setTextColor(Color.WHITE);
		// Width 0 with weight 1 gives the time all the spare width, pushing the buttons added
		// after it to the right end.
		bar.addView(timeView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
		addButton(bar, android.R.drawable.ic_lock_silent_mode_off, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPanel(!panelShown);
			}
		});
		addButton(bar, android.R.drawable.ic_menu_info_details, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showList(!listShown);
			}
		});
		addButton(bar, android.R.drawable.ic_menu_close_clear_cancel, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (playbackCallback != null)
					playbackCallback.finishPlayback();
			}
		});
		RelativeLayout.LayoutParams barParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		barParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		root.addView(bar, barParams);
		controlView = bar;

		volumeBar = new SeekBar(context);
		// Progress 0 to 100 goes to setVolume unscaled, and showPanel loads getVolume into it the
		// same way.
		volumeBar.setMax(100);
		volumeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// fromUser keeps showPanel's own setProgress from writing the value back to the
				// player.
				if (fromUser && player != null) {
					try {
						player.setVolume(progress);
					} catch (RemoteException e) {
					}
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
		panelView = volumeBar;
		RelativeLayout.LayoutParams panelParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		panelParams.addRule(RelativeLayout.ABOVE, bar.getId());
		panelView.setVisibility(View.GONE);
		root.addView(panelView, panelParams);

		listView = new ListView(context);
		listView.setBackgroundColor(0xCC000000);
		RelativeLayout.LayoutParams listParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		listParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		listView.setVisibility(View.GONE);
		root.addView(listView, listParams);

		// Added last so it is drawn over every other control, filling the root.
		overlayView = new LoadingView(context);
		RelativeLayout.LayoutParams overlayParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		root.addView(overlayView, overlayParams);
	}

	/**
	 * Appends to the bar, so the constructor's call order sets the left-to-right order:
	 * play/pause, time, volume, details, exit.
	 */
	private ImageButton addButton(LinearLayout bar, int icon, View.OnClickListener listener) {
		ImageButton button = new ImageButton(context);
		button.setImageResource(icon);
		button.setBackgroundColor(Color.TRANSPARENT);
		button.setOnClickListener(listener);
		bar.addView(button);
		return button;
	}

	private void togglePlayPause() {
		if (player == null)
			return;
		try {
			if (player.isPlaying())
				player.pause();
			else
				player.start();
		} catch (RemoteException e) {
		}
		// Refresh runs after the toggle so the icon shows the new state; show() then keeps the bar
		// up another 5 s.
		refresh();
		show();
	}

	/** The volume panel. */
	public void showPanel(boolean shown) {
		panelShown = shown;
		// The bar is filled from the player before the panel appears; closing the panel neither
		// reads nor writes the volume.
		if (shown && player != null) {
			try {
				volumeBar.setProgress(player.getVolume());
			} catch (RemoteException e) {
			}
		}
		panelView.setVisibility(shown ? View.VISIBLE : View.GONE);
		// Only opening calls show(), so hide() can call showPanel(false) without showing the bar
		// again.
		if (shown)
			show();
	}

	/** The channel's details. */
	public void showList(boolean shown) {
		listShown = shown;
		// Rebuilt on each opening from the channel's fields; null or empty ones are skipped, so
		// the list may hold fewer than four lines, or none.
		if (shown) {
			ArrayList<String> lines = new ArrayList<String>();
			addLine(lines, channel.name);
			addLine(lines, channel.cpName);
			addLine(lines, channel.epgDate);
			addLine(lines, channel.identify);
			listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, lines));
		}
		listView.setVisibility(shown ? View.VISIBLE : View.GONE);
	}

	private static void addLine(ArrayList<String> lines, String line) {
		if (line != null && line.length() > 0)
			lines.add(line);
	}

	/**
	 * Reads the player's state into the play/pause button and the time. On-demand audio shows its
	 * position and length, live audio its position only.
	 */
	public void refresh() {
		if (player == null)
			return;
		try {
			boolean playing = player.isPlaying();
			playButton.setImageResource(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
			int position = player.getPosition();
			int duration = player.getDuration();
			// Example: position 65000 and duration 3723000 on type 3 give "01:05 / 1:02:03"; a
			// duration of 0 or less shows "01:05" alone.
			if (mediaType == 3 && duration > 0)
				timeView.setText(formatTime(position) + " / " + formatTime(duration));
			else
				timeView.setText(formatTime(position));
		} catch (RemoteException e) {
		}
	}

	/**
	 * Shows the bar for 5 s and restarts the time refresh.
	 */
	public void show() {
		stopped = false;
		controlView.setVisibility(View.VISIBLE);
		// Removing before sending restarts the 5 s timeout instead of stacking hides, and keeps a
		// single refresh chain running.
		handler.removeMessages(1);
		handler.sendEmptyMessageDelayed(1, 5000L);
		handler.removeMessages(2);
		// Sent at once so the time updates now, then every second from the handler.
		handler.sendEmptyMessage(2);
	}

	final void hide() {
		// Only the refresh chain is cancelled; a pending hide message stays, and the details list
		// is left as it is.
		controlView.setVisibility(View.GONE);
		handler.removeMessages(2);
		showPanel(false);
	}

	/**
	 * The same stream starts again: back to the loading view and time 0.
	 */
	public void resetPlayback() {
		// The overlay covers the controls again, and the time reads "00:00" until the next
		// refresh.
		overlayView.setVisibility(View.VISIBLE);
		timeView.setText(formatTime(0));
	}

	static String formatTime(int timeMs) {
		// Negative times count as 0. Example: 3723000 ms is 3723 s, which is 1 hour, so "1:02:03";
		// 65000 ms gives "01:05", with minutes padded to two digits.
		int totalSeconds = Math.max(0, timeMs) / 1000;
		int hours = totalSeconds / 3600;
		if (hours > 0)
			return String.format(Locale.US, "%d:%02d:%02d", hours, totalSeconds / 60 % 60, totalSeconds % 60);
		return String.format(Locale.US, "%02d:%02d", totalSeconds / 60, totalSeconds % 60);
	}

	static final class ControllerHandler extends Handler {
		final MediaController controller;

		ControllerHandler(MediaController controller) {
			this.controller = controller;
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				controller.hide();
				break;
			case 2:
				// The chain ends when the screen is stopped or the bar is not visible; only show()
				// starts it again.
				if (!controller.stopped && controller.controlView.getVisibility() == View.VISIBLE) {
					controller.refresh();
					sendEmptyMessageDelayed(2, 1000L);
				}
				break;
			}
		}
	}

	/**
	 * Spinner over the screen while the stream is loading. Back closes it.
	 */
	static final class LoadingView extends FrameLayout {
		LoadingView(Context context) {
			super(context);
			ProgressBar spinner = new ProgressBar(context);
			addView(spinner, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		}

		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Back is consumed and only hides this overlay; other keys go to FrameLayout's own
			// handling.
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				setVisibility(View.GONE);
				return true;
			}
			return super.onKeyDown(keyCode, event);
		}
	}
}
