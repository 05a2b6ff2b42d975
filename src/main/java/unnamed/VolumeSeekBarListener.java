package unnamed;

import android.widget.SeekBar;
import android.widget.TextView;

import galmevel.travel.ControllerActivity;

public final class VolumeSeekBarListener
implements android.widget.SeekBar.OnSeekBarChangeListener
{

    final ControllerActivity activity;
    final TextView text;

    public VolumeSeekBarListener(ControllerActivity controlleractivity, TextView textview)
    {
        activity = controlleractivity;
        text = textview;
    }

    /**
     * The label follows every change, including programmatic ones, because the fromUser flag is
     * ignored.
     */
    public void onProgressChanged(SeekBar seekbar, int i, boolean flag)
    {
        text.setText(String.valueOf(i));
    }

    public void onStartTrackingTouch(SeekBar seekbar)
    {
    }

    /**
     * The volume is sent once, on release, not on every drag step. The stored volume updates even
     * when disconnected.
     */
    public void onStopTrackingTouch(SeekBar seekbar)
    {
        ControllerActivity controlleractivity = activity;
        int i = seekbar.getProgress();
        ControllerActivity.setVolume(controlleractivity, i);
        TVController tvcontroller = ControllerActivity.getDevice(activity);
        int j = ControllerActivity.getVolume(activity);
        if(tvcontroller.isConnected())
        {
            DeviceController controller = tvcontroller.connector;
            RemoteCommand remotecommand = RemoteCommand.fromAction("set_volumn");
            // The command carries the level in code, with flag set to true.
            remotecommand.hasIntArg = true;
            remotecommand.intArg = j;
            Device device = tvcontroller.getCurrentDevice();
            controller.dispatch(remotecommand, device);
        }
    }
}
