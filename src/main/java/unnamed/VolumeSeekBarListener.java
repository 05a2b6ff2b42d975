/*
 * Volume slider handler. While dragging it only mirrors the value into a text view. When the touch
 * ends it stores the level in the activity and sends it to the TV.
 */
package unnamed;

import android.widget.SeekBar;
import android.widget.TextView;

import galmevel.travel.ControllerActivity;

public final class VolumeSeekBarListener
implements android.widget.SeekBar.OnSeekBarChangeListener
{

    final ControllerActivity activity;
    final TextView text;

    public VolumeSeekBarListener(ControllerActivity activity, TextView textView)
    {
        this.activity = activity;
        text = textView;
    }

    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
        // Android also calls this for programmatic setProgress calls, so the label tracks those
        // changes as well.
        text.setText(String.valueOf(progress));
    }

    public void onStartTrackingTouch(SeekBar seekBar)
    {
    }

    public void onStopTrackingTouch(SeekBar seekBar)
    {
        int progress = seekBar.getProgress();
        // The volume is saved before the connection check, so it is kept even when disconnected.
        // An unmute later restores the slider from this stored value.
        ControllerActivity.setVolume(activity, progress);
        TVController tvController = ControllerActivity.getDevice(activity);
        int volume = ControllerActivity.getVolume(activity);
        if(tvController.isConnected())
        {
            DeviceController controller = tvController.connector;
            RemoteCommand command = RemoteCommand.fromAction("set_volumn");
            // The command carries the level in intArg, with hasIntArg set to true.
            command.hasIntArg = true;
            command.intArg = volume;
            Device device = tvController.getCurrentDevice();
            controller.dispatch(command, device);
        }
    }
}
