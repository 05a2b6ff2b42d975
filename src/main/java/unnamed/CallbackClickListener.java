/*
 * Dismisses the dialog on a button click and then lets the supplied callback proceed, if there is
 * one.
 */
package unnamed;

import android.content.DialogInterface;

final class CallbackClickListener implements DialogInterface.OnClickListener {

    final Callback callback;

    CallbackClickListener(Callback callback)
    {
        this.callback = callback;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
        if (callback != null) {
            callback.proceed();
        }
    }
}
