/*
 * Toggles chat on the connected TV. The scanner's chatting flag picks whether "stop_chat" or
 * "start_chat" is dispatched. A connecting dialog is then shown, and a delayed runnable posted on
 * the activity's handler updates the chat UI. The dialog and the delayed step run even when no
 * device is connected.
 */
package unnamed;

import android.view.View;

import galmevel.travel.ControllerActivity;

public final class ChatToggleClickListener
implements View.OnClickListener
{

    final ControllerActivity activity;

    public ChatToggleClickListener(ControllerActivity controlleractivity)
    {
        activity = controlleractivity;
    }

    public void onClick(View view)
    {
        // This listener only reads the shared chatting flag and never changes it itself.
        if(ControllerActivity.getDevice(activity).scanner.chatting)
        {
            TVController tvcontroller = ControllerActivity.getDevice(activity);
            if(tvcontroller.isConnected())
            {
                DeviceController controller = tvcontroller.connector;
                RemoteCommand remotecommand = RemoteCommand.fromAction("stop_chat");
                Device device = tvcontroller.getCurrentDevice();
                controller.dispatch(remotecommand, device);
            }
            ControllerActivity.getConnectingDialog(activity).show();
            // Stopping waits 1500 ms before DelayedStopChatRunnable calls showStartChat; starting
            // waits longer, 2100 ms, before enableChatInput.
            ControllerActivity.getHandler(activity).postDelayed(new DelayedStopChatRunnable(this), 1500L);
        } else
        {
            TVController tvcontroller = ControllerActivity.getDevice(activity);
            if(tvcontroller.isConnected())
            {
                DeviceController controller = tvcontroller.connector;
                RemoteCommand remotecommand = RemoteCommand.fromAction("start_chat");
                Device device = tvcontroller.getCurrentDevice();
                controller.dispatch(remotecommand, device);
            }
            ControllerActivity.getConnectingDialog(activity).show();
            ControllerActivity.getHandler(activity).postDelayed(new DelayedStartChatRunnable(this), 2100L);
        }
    }

}
