package galmevel.test;

import android.content.Context;
import android.media.AudioManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.widget.SeekBar;
import android.widget.TextView;

import galmevel.MediaPlay.GalmevelMediaCtrlView;
import galmevel.travel.R;

import unnamed.ConsumeTouchListener;
import unnamed.MediaCtrlExitListener;
import unnamed.MediaCtrlTouchListener;
import unnamed.VolumeSeekListener;
import unnamed.MediaCtrlZoomClickListener;

/**
 * Control bar of the test player: an exit button on top; a play/pause ("zoom") button, the music
 * volume seek bar and its value at the bottom. The video view it controls is the one it is added
 * to. Touches on the bars stay there and do not reach the video view.
 */
public class MediaCtrlView extends GalmevelMediaCtrlView {

	private View zoomButton;
	private TextView volumeText;

	public MediaCtrlView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.test_media_ctrl, this, true);
		findViewById(R.id.test_ctrl_top).setOnTouchListener(new ConsumeTouchListener(this));
		findViewById(R.id.test_ctrl_bottom).setOnTouchListener(new MediaCtrlTouchListener(this));
		findViewById(R.id.test_ctrl_exit).setOnClickListener(new MediaCtrlExitListener(this));
		zoomButton = findViewById(R.id.test_ctrl_zoom);
		zoomButton.setOnClickListener(new MediaCtrlZoomClickListener(this));
		volumeText = (TextView) findViewById(R.id.test_ctrl_volume);

		AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		SeekBar volumeBar = (SeekBar) findViewById(R.id.test_ctrl_volume_bar);
		volumeBar.setMax(am.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
		volumeBar.setProgress(am.getStreamVolume(AudioManager.STREAM_MUSIC));
		updateVolume(this, volumeBar.getProgress());
		volumeBar.setOnSeekBarChangeListener(new VolumeSeekListener(this));
	}

	public static Context getHostContext(MediaCtrlView view) {
		return view.getContext();
	}

	/**
	 * The video view this bar was added to, or null while it is not added.
	 */
	public static ViewParent getVideoView(MediaCtrlView view) {
		return view.getParent();
	}

	public static View getZoomButton(MediaCtrlView view) {
		return view.zoomButton;
	}

	public static void updateVolume(MediaCtrlView view, int volume) {
		view.volumeText.setText(view.getContext().getString(R.string.test_ctrl_volume, volume));
	}
}
