/*
 * Mute button. The scanner's muted flag picks whether "unmute" or "mute" is sent, and the icon and
 * slider switch to match. Muting shows the slider at 0 and disables it. Unmuting restores the
 * slider to the volume stored in the activity.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import galmevel.travel.ControllerActivity;
import galmevel.travel.R;

public final class VolumeToggleClickListener
implements android.view.View.OnClickListener
{

    final ControllerActivity activity;
    final ImageView view;
    final SeekBar bar;

    public VolumeToggleClickListener(ControllerActivity activity, ImageView imageView, SeekBar seekBar)
    {
        this.activity = activity;
        view = imageView;
        bar = seekBar;
    }

    public void onClick(View clicked)
    {
        // The flag is only read here; it comes from the device scanner, which VolumeUpdateRunnable
        // also reads.
        if(ControllerActivity.getDevice(activity).scanner.muted)
        {
            TVController tvController = ControllerActivity.getDevice(activity);
            if(tvController.isConnected())
            {
                DeviceController controller = tvController.connector;
                RemoteCommand command = RemoteCommand.fromAction("unmute");
                Device device = tvController.getCurrentDevice();
                controller.dispatch(command, device);
            }
            view.setImageResource(R.drawable.sound_image_enable);
            // The slider is restored from the activity's stored volume, not from the scanner.
            bar.setProgress(ControllerActivity.getVolume(activity));
            bar.setEnabled(true);
        } else
        {
            TVController tvController = ControllerActivity.getDevice(activity);
            if(tvController.isConnected())
            {
                DeviceController controller = tvController.connector;
                RemoteCommand command = RemoteCommand.fromAction("mute");
                Device device = tvController.getCurrentDevice();
                controller.dispatch(command, device);
            }
            view.setImageResource(R.drawable.sound_image_disable);
            // Progress 0 is only shown on the slider; the activity's stored volume stays as it is
            // for a later unmute.
            bar.setProgress(0);
            bar.setEnabled(false);
        }
    }

}
