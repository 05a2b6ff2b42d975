/*
 * Steps the controller to the next channel in the activity's list and records it in the static
 * lastChannelIndex. It then starts ControllerChannelLoadTask to resolve and play it.
 */
package unnamed;

import android.util.Log;
import android.view.View;

import galmevel.travel.ControllerActivity;

public final class NextChannelClickListener
implements android.view.View.OnClickListener
{

    final ControllerActivity activity;

    public NextChannelClickListener(ControllerActivity activity)
    {
        this.activity = activity;
    }

    public void onClick(View view)
    {
        Log.i("ControllerActivity", "next onClick");
        // Only advances while the index is below size - 1. With 5 channels, index 3 moves to 4 and
        // index 4 does nothing.
        if(ControllerActivity.getChannelIndex(activity) < -1 + ControllerActivity.getChannels(activity).size())
        {
            ControllerActivity.incrementChannelIndex(activity);
            ControllerActivity.lastChannelIndex = ControllerActivity.getChannelIndex(activity);
            ControllerActivity.setChannel(activity, (Channel)ControllerActivity.getChannels(activity).get(ControllerActivity.getChannelIndex(activity)));
            new ControllerChannelLoadTask(activity, (byte)0).execute(new Void[0]);
        }
    }

}
