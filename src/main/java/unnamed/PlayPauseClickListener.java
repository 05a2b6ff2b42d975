/*
 * Play/pause button for the TV controller, driven by the activity's play mode: 1 while playing, 2
 * paused, 3 stopped. A click in mode 1 halts playback and disables the chat button. A click in
 * mode 2 or 3 plays the channel URL again through viewMedia and re-enables chat.
 * ControllerChannelLoadTask moves modes 2 and 3 back to 1 the same way when a channel loads.
 */
package unnamed;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import galmevel.travel.ControllerActivity;
import galmevel.travel.R;

public final class PlayPauseClickListener
implements android.view.View.OnClickListener
{

    final ControllerActivity activity;
    final ImageView view;

    public PlayPauseClickListener(ControllerActivity activity, ImageView view)
    {
        this.activity = activity;
        this.view = view;
    }

    public void onClick(View clicked)
    {
        switch(ControllerActivity.getPlayMode(activity))
        {
        case 1:
            // An active chat is ended first by simulating a click on the chat button.
            if(ControllerActivity.getDevice(activity).scanner.chatting)
                ControllerActivity.getChatButton(activity).performClick();
            // Channel types 1, 2 and 10 are stopped and type 0 is paused. Any other type sends
            // nothing and keeps mode 1, yet the icon and chat button below still change.
            if(ControllerActivity.getChannel(activity).type == 1 || ControllerActivity.getChannel(activity).type == 2 || ControllerActivity.getChannel(activity).type == 10)
            {
                TVController tvcontroller = ControllerActivity.getDevice(activity);
                if(tvcontroller.isConnected())
                {
                    DeviceController controller = tvcontroller.connector;
                    RemoteCommand remotecommand = RemoteCommand.fromAction("stop");
                    Device device = tvcontroller.getCurrentDevice();
                    controller.dispatch(remotecommand, device);
                }
                // The mode is updated whether or not the command was sent.
                ControllerActivity.setPlayMode(activity, 3);
            } else
            if(ControllerActivity.getChannel(activity).type == 0)
            {
                TVController tvcontroller = ControllerActivity.getDevice(activity);
                if(tvcontroller.isConnected())
                {
                    DeviceController controller = tvcontroller.connector;
                    RemoteCommand remotecommand = RemoteCommand.fromAction("pause");
                    Device device = tvcontroller.getCurrentDevice();
                    controller.dispatch(remotecommand, device);
                }
                ControllerActivity.setPlayMode(activity, 2);
            }
            view.setImageResource(R.drawable.play);
            ControllerActivity.getChatButton(activity).setEnabled(false);
            // Gray marks the chat button as disabled.
            ControllerActivity.getChatButton(activity).setTextColor(Color.GRAY);
            break;

        case 2:
            ControllerActivity.getChatButton(activity).setEnabled(true);
            // White restores the enabled look.
            ControllerActivity.getChatButton(activity).setTextColor(Color.WHITE);
            // Resuming calls viewMedia with the channel URL rather than dispatching a command, and
            // it does not check isConnected first.
            ControllerActivity.getDevice(activity).viewMedia(ControllerActivity.getChannel(activity).location.url);
            ControllerActivity.setPlayMode(activity, 1);
            view.setImageResource(R.drawable.pause);
            break;

        case 3:
            ControllerActivity.getChatButton(activity).setEnabled(true);
            ControllerActivity.getChatButton(activity).setTextColor(Color.WHITE);
            ControllerActivity.getDevice(activity).viewMedia(ControllerActivity.getChannel(activity).location.url);
            ControllerActivity.setPlayMode(activity, 1);
            // Back in mode 1 the icon depends on the prior mode: stop after mode 3, pause after
            // mode 2. ControllerChannelLoadTask follows the same mapping.
            view.setImageResource(R.drawable.stop);
            break;

        // Any other mode makes the click a no-op.
        default:
            break;
        }
    }
}
