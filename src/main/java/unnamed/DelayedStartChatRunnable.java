/*
 * Posted 2100 ms after a start_chat click by ChatToggleClickListener; it then enables chat input
 * on the owner's activity.
 */
package unnamed;

import galmevel.travel.ControllerActivity;

final class DelayedStartChatRunnable
    implements Runnable
{

    final ChatToggleClickListener owner;

    DelayedStartChatRunnable(ChatToggleClickListener chattoggleclicklistener)
    {
        owner = chattoggleclicklistener;
    }

    public void run()
    {
        ControllerActivity.enableChatInput(owner.activity);
    }
}
