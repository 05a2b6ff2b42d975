/*
 * Copies the device scanner's volume and mute state into the controller UI: the activity's stored
 * volume, the slider, the numeric label and the speaker icon. It touches views, so it has to run
 * on the UI thread.
 */
package unnamed;

import android.util.Log;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import galmevel.travel.ControllerActivity;
import galmevel.travel.R;

public final class VolumeUpdateRunnable
    implements Runnable
{

    final ControllerActivity activity;
    final SeekBar bar;
    final TextView text;
    final ImageView image;

    public VolumeUpdateRunnable(ControllerActivity activity, SeekBar seekBar, TextView textView, ImageView imageView)
    {
        this.activity = activity;
        bar = seekBar;
        text = textView;
        image = imageView;
    }

    public void run()
    {
        Log.i("ControllerActivity", (new StringBuilder("[run] getVolumn: ")).append(ControllerActivity.getDevice(activity).scanner.volume).append(" getMuteState: ").append(ControllerActivity.getDevice(activity).scanner.muted).append(" getScreenState: ").append(ControllerActivity.getDevice(activity).scanner.fullScreen).toString());
        // The activity's volume is overwritten first, so the slider and any later unmute use the
        // device's value.
        ControllerActivity.setVolume(activity, ControllerActivity.getDevice(activity).scanner.volume);
        bar.setProgress(ControllerActivity.getVolume(activity));
        text.setText(String.valueOf(ControllerActivity.getDevice(activity).scanner.volume));
        // Only the icon reflects mute here. Unlike VolumeToggleClickListener's mute path, the
        // slider is neither zeroed nor disabled.
        if(ControllerActivity.getDevice(activity).scanner.muted)
            image.setImageResource(R.drawable.sound_image_disable);
        else
            image.setImageResource(R.drawable.sound_image_enable);
    }
}
