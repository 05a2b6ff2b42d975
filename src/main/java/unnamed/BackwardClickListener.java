/*
 * Click handler that sends the "backword" remote command to the current device of the controller
 * activity's TVController.
 */
package unnamed;

import android.view.View;

import galmevel.travel.ControllerActivity;

public final class BackwardClickListener
implements android.view.View.OnClickListener
{

    final ControllerActivity activity;

    public BackwardClickListener(ControllerActivity controllerActivity)
    {
        activity = controllerActivity;
    }

    public void onClick(View view)
    {
        TVController tvController = ControllerActivity.getDevice(activity);
        // While disconnected nothing is dispatched, so the click has no effect.
        if(tvController.isConnected())
        {
            DeviceController controller = tvController.connector;
            RemoteCommand command = RemoteCommand.fromAction("backword");
            Device device = tvController.getCurrentDevice();
            controller.dispatch(command, device);
        }
    }

}
