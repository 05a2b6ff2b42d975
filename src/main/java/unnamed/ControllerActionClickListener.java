/*
 * Click handler for the controller screen that opens the keyboard through
 * ControllerActivity.showKeyboard and sends nothing to the device.
 */
package unnamed;

import android.view.View;

import galmevel.travel.ControllerActivity;

public final class ControllerActionClickListener
implements View.OnClickListener
{

    final ControllerActivity activity;

    public ControllerActionClickListener(ControllerActivity controlleractivity)
    {
        activity = controlleractivity;
    }

    public void onClick(View view)
    {
        ControllerActivity.showKeyboard(activity);
    }

}
