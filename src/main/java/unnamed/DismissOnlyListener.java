/*
 * Public button listener that just dismisses its dialog; UiUtils uses it for the exit dialog's
 * negative button.
 */
package unnamed;

import android.content.DialogInterface;

 public final class DismissOnlyListener implements DialogInterface.OnClickListener {

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
