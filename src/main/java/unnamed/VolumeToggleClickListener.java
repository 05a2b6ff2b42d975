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

    public VolumeToggleClickListener(ControllerActivity controlleractivity, ImageView imageview, SeekBar seekbar)
    {
        activity = controlleractivity;
        view = imageview;
        bar = seekbar;
    }

    /**
     * The branch follows scanner.muted, which this listener only reads. The remote command is sent
     * only while connected, but the icon and bar change either way.
     */
    public void onClick(View view1)
    {
        if(ControllerActivity.getDevice(activity).scanner.muted)
        {
            TVController tvcontroller1 = ControllerActivity.getDevice(activity);
            if(tvcontroller1.isConnected())
            {
                DeviceController controller1 = tvcontroller1.connector;
                RemoteCommand remotecommand1 = RemoteCommand.fromAction("unmute");
                Device device1 = tvcontroller1.getCurrentDevice();
                controller1.dispatch(remotecommand1, device1);
            }
            view.setImageResource(R.drawable.sound_image_enable);
            // Unmuting restores the bar from the activity's stored volume, which muting never
            // overwrote.
            bar.setProgress(ControllerActivity.getVolume(activity));
            bar.setEnabled(true);
        } else
        {
            TVController tvcontroller = ControllerActivity.getDevice(activity);
            if(tvcontroller.isConnected())
            {
                DeviceController controller = tvcontroller.connector;
                RemoteCommand remotecommand = RemoteCommand.fromAction("mute");
                Device device = tvcontroller.getCurrentDevice();
                controller.dispatch(remotecommand, device);
            }
            view.setImageResource(R.drawable.sound_image_disable);
            // Muting shows 0 and locks the bar. The stored volume is kept for unmute.
            bar.setProgress(0);
            bar.setEnabled(false);
        }
    }

}
