/*
 * Posted 1500 ms after a stop_chat click by ChatToggleClickListener; it then calls showStartChat
 * on the owner's activity.
 */
package unnamed;

import galmevel.travel.ControllerActivity;

final class DelayedStopChatRunnable
    implements Runnable
{

    final ChatToggleClickListener owner;

    DelayedStopChatRunnable(ChatToggleClickListener chattoggleclicklistener)
    {
        owner = chattoggleclicklistener;
    }

    public void run()
    {
        ControllerActivity.showStartChat(owner.activity);
    }
}
