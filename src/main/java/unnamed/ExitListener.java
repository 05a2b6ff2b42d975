/*
 * Negative button of the unknown-sources prompt. It dismisses the dialog without installing and
 * finishes the activity when exitMode is 1.
 */
package unnamed;

import android.content.DialogInterface;

final class ExitListener implements DialogInterface.OnClickListener
{
  final VersionUpdateManager manager;
  ExitListener(VersionUpdateManager parent) {
    this.manager = parent;
  }

  public final void onClick(DialogInterface dlg, int which)
  {
    dlg.dismiss();
    if ((this.manager.activity != null) && (this.manager.exitMode == 1))
      this.manager.activity.finish();
  }
}
