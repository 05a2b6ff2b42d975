/*
 * Click handler that calls showExpressions on the controller activity, matching what
 * EditorDoneActionListener does for the keyboard's done action.
 */
package unnamed;

import android.view.View;

import galmevel.travel.ControllerActivity;

public final class SendActionClickListener implements android.view.View.OnClickListener {

    final ControllerActivity activity;

    public SendActionClickListener(ControllerActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        ControllerActivity.showExpressions(activity);
    }
}
