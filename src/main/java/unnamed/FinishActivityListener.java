/*
 * Dismisses the dialog and then finishes the held activity; with a null activity only the
 * dismissal happens. UiUtils uses it to confirm exit.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;

 final class FinishActivityListener implements DialogInterface.OnClickListener {

    final Activity activity;

    FinishActivityListener(Activity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (activity != null) {
            activity.finish();
        }
    }
}
