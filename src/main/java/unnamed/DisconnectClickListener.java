/*
 * Disconnects from the TV. It sends "disconnect" to every device the connector reports as
 * connected, resets lastChannelIndex to -1 and closes the controller screen.
 */
package unnamed;

import android.view.View;

import galmevel.travel.ControllerActivity;

public final class DisconnectClickListener
implements View.OnClickListener {

    final ControllerActivity activity;

    public DisconnectClickListener(ControllerActivity controlleractivity)
    {
        activity = controlleractivity;
    }

    public void onClick(View view)
    {
        TVController tvcontroller = ControllerActivity.getDevice(activity);
        // Each device gets its own command; with no connected devices the loop sends nothing and
        // the screen still closes.
        for (Device device : tvcontroller.connector.getConnectedDevices())
        {
            DeviceController controller = tvcontroller.connector;
            RemoteCommand remotecommand = RemoteCommand.fromAction("disconnect");
            controller.dispatch(remotecommand, device);
        }
        ControllerActivity.lastChannelIndex = -1;
        activity.finish();
    }

}
