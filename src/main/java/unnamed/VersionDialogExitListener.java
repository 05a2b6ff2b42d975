/*
 * Dismisses the clicked dialog and then finishes the activity held by the parent's manager, so the
 * whole screen closes.
 */
package unnamed;

import android.content.DialogInterface;

final class VersionDialogExitListener implements DialogInterface.OnClickListener
{
  final ShowUpdateDialog parent;

  VersionDialogExitListener(ShowUpdateDialog parent) {
    this.parent = parent;
  }

  public final void onClick(DialogInterface dlg, int which)
  {
    dlg.dismiss();
    this.parent.manager.activity.finish();
  }
}
