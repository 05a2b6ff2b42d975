/*
 * Forwards a button's View click to a DialogInterface listener, passing the owning CustomDialog
 * and BUTTON_POSITIVE. It does not dismiss the dialog itself, and a null listener fails only when
 * the button is clicked.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.View;

final class PositiveClickListener
implements android.view.View.OnClickListener
{

    final CustomDialog dialog;
    final DialogInterface.OnClickListener listener;

    PositiveClickListener(CustomDialog customDialog,DialogInterface.OnClickListener clickListener)
    {
        dialog = customDialog;
        listener = clickListener;
    }

    @Override
    public final void onClick(View v)
    {
        listener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
    }
}
