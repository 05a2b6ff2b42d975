/*
 * Back button for the controller screen. Unlike DisconnectClickListener, it finishes the activity
 * without disconnecting devices or touching lastChannelIndex.
 */
package unnamed;

import android.view.View;

import galmevel.travel.ControllerActivity;

public final class ControllerBackClickListener
implements View.OnClickListener
{

    final ControllerActivity activity;

    public ControllerBackClickListener(ControllerActivity controlleractivity)
    {
        activity = controlleractivity;
    }

    public void onClick(View view)
    {
        activity.finish();
    }

}
