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

    public ScreenToggleClickListener(ControllerActivity controlleractivity, ImageView imageview)
    {
        activity = controlleractivity;
        view = imageview;
    }

    /**
     * The fullScreen flag flips only after a command is actually sent. The icon is updated even
     * when disconnected.
     */
    public void onClick(View view1)
    {
        if(ControllerActivity.getDevice(activity).scanner.fullScreen)
        {
            TVController tvcontroller1 = ControllerActivity.getDevice(activity);
            if(tvcontroller1.isConnected())
            {
                DeviceController controller1 = tvcontroller1.connector;
                RemoteCommand remotecommand1 = RemoteCommand.fromAction("origin");
                Device device1 = tvcontroller1.getCurrentDevice();
                controller1.dispatch(remotecommand1, device1);
                tvcontroller1.scanner.fullScreen = false;
            }
            // zoom_out is shown after leaving full screen and zoom_in after entering it.
            view.setImageResource(R.drawable.zoom_out);
        } else
        {
            TVController tvcontroller = ControllerActivity.getDevice(activity);
            if(tvcontroller.isConnected())
            {
                DeviceController controller = tvcontroller.connector;
                RemoteCommand remotecommand = RemoteCommand.fromAction("full_screen");
                Device device = tvcontroller.getCurrentDevice();
                controller.dispatch(remotecommand, device);
                tvcontroller.scanner.fullScreen = true;
            }
            view.setImageResource(R.drawable.zoom_in);
        }
    }

}
