package unnamed;

import android.view.View;

import galmevel.travel.ControllerActivity;

public final class BackwardClickListener
implements android.view.View.OnClickListener
{

    final ControllerActivity activity;

    public BackwardClickListener(ControllerActivity controlleractivity)
    {
        activity = controlleractivity;
    }

    /**
     * Sends "backword" to the current device only while connected. No local state changes.
     */
    public void onClick(View view)
    {
        TVController tvcontroller = ControllerActivity.getDevice(activity);
        if(tvcontroller.isConnected())
        {
            DeviceController controller = tvcontroller.connector;
            RemoteCommand remotecommand = RemoteCommand.fromAction("backword");
            Device device = tvcontroller.getCurrentDevice();
            controller.dispatch(remotecommand, device);
        }
    }

}
