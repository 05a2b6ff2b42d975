/*
 * Click handler that sends the "forword" remote command to the controller's current device, the
 * counterpart of BackwardClickListener.
 */
package unnamed;

import android.view.View;

import galmevel.travel.ControllerActivity;

public final class ForwardClickListener
implements android.view.View.OnClickListener
{

    final ControllerActivity activity;

    public ForwardClickListener(ControllerActivity controlleractivity)
    {
        activity = controlleractivity;
    }

    public void onClick(View view)
    {
        TVController tvcontroller = ControllerActivity.getDevice(activity);
        // When not connected the click does nothing.
        if(tvcontroller.isConnected())
        {
            DeviceController controller = tvcontroller.connector;
            RemoteCommand remotecommand = RemoteCommand.fromAction("forword");
            Device device = tvcontroller.getCurrentDevice();
            controller.dispatch(remotecommand, device);
        }
    }

}
