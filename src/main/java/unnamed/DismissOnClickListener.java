/*
 * Negative-button handler for the update dialog when columnId is not positive; it only dismisses
 * the dialog.
 */
package unnamed;

import android.content.DialogInterface;

final class DismissOnClickListener implements DialogInterface.OnClickListener
{
  final ShowUpdateDialog parent;

  DismissOnClickListener(ShowUpdateDialog parent) {
    this.parent = parent;
  }

  public final void onClick(DialogInterface dlg, int which)
  {
    dlg.dismiss();
  }
}
