/*
 * Steps the controller back to the previous channel and saves the new index in lastChannelIndex.
 * It then starts ControllerChannelLoadTask to resolve and play it.
 */
package unnamed;

import android.util.Log;
import android.view.View;

import galmevel.travel.ControllerActivity;

public final class PreviousChannelClickListener
implements android.view.View.OnClickListener
{

    final ControllerActivity activity;

    public PreviousChannelClickListener(ControllerActivity activity)
    {
        this.activity = activity;
    }

    public void onClick(View view)
    {
        Log.i("ControllerActivity", "previous onClick");
        // Index 0 is the first channel, so a click there does nothing; from index 2 it moves to 1.
        if(ControllerActivity.getChannelIndex(activity) > 0)
        {
            ControllerActivity.decrementChannelIndex(activity);
            ControllerActivity.lastChannelIndex = ControllerActivity.getChannelIndex(activity);
            ControllerActivity.setChannel(activity, (Channel)ControllerActivity.getChannels(activity).get(ControllerActivity.getChannelIndex(activity)));
            new ControllerChannelLoadTask(activity, (byte)0).execute(new Void[0]);
        }
    }

}
