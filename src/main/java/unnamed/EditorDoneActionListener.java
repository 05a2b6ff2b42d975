/*
 * Handles the input field's IME done action by calling showExpressions on the controller activity,
 * the same call SendActionClickListener makes for its button.
 */
package unnamed;

import android.view.KeyEvent;
import android.widget.TextView;

import galmevel.travel.ControllerActivity;

public final class EditorDoneActionListener
implements android.widget.TextView.OnEditorActionListener
{

    final ControllerActivity activity;

    public EditorDoneActionListener(ControllerActivity controlleractivity)
    {
        activity = controlleractivity;
    }

    public boolean onEditorAction(TextView textview, int actionId, KeyEvent keyevent)
    {
        boolean flag = false;
        // 6 is the IME "done" action
        if(actionId == 6)
        {
            ControllerActivity.showExpressions(activity);
            flag = true;
        }
        // Returning false for any other action lets the default IME behaviour run.
        return flag;
    }

}
