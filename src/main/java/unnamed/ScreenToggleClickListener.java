/*
 * Toggles the TV picture between full screen and original size. The scanner's fullScreen flag
 * chooses the command to send, and the button icon is updated to match.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;

import galmevel.travel.ControllerActivity;
import galmevel.travel.R;

public final class ScreenToggleClickListener
implements android.view.View.OnClickListener
{

    final ControllerActivity activity;
    final ImageView view;

    public ScreenToggleClickListener(ControllerActivity activity, ImageView imageView)
    {
        this.activity = activity;
        view = imageView;
    }

    public void onClick(View clicked)
    {
        if(ControllerActivity.getDevice(activity).scanner.fullScreen)
        {
            TVController tvController = ControllerActivity.getDevice(activity);
            if(tvController.isConnected())
            {
                DeviceController controller = tvController.connector;
                RemoteCommand command = RemoteCommand.fromAction("origin");
                Device device = tvController.getCurrentDevice();
                controller.dispatch(command, device);
                // The flag changes only after a command is sent. When disconnected it stays as it
                // was, so the next click tries the same command again.
                tvController.scanner.fullScreen = false;
            }
            // The icon is set whether or not a device was connected.
            view.setImageResource(R.drawable.zoom_out);
        } else
        {
            TVController tvController = ControllerActivity.getDevice(activity);
            if(tvController.isConnected())
            {
                DeviceController controller = tvController.connector;
                RemoteCommand command = RemoteCommand.fromAction("full_screen");
                Device device = tvController.getCurrentDevice();
                controller.dispatch(command, device);
                tvController.scanner.fullScreen = true;
            }
            // zoom_in marks the full-screen state and zoom_out the original size.
            view.setImageResource(R.drawable.zoom_in);
        }
    }

}
