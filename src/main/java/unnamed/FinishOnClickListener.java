/*
 * Dismisses the dialog and finishes the activity given at construction. There is no null check, so
 * the activity must be non-null.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;

public final class FinishOnClickListener implements DialogInterface.OnClickListener {

    final Activity activity;

    public FinishOnClickListener(Activity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.finish();
    }
}
