/*
 * Opens the system application-settings screen so the user can allow unknown sources. Request code
 * 100 matches VersionUpdateManager.RESULTCODE_PROMPINSTALL, and the dialog is dismissed even when
 * there is no activity.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;

final class OpenSettingsListener
  implements DialogInterface.OnClickListener
{
  final VersionUpdateManager manager;

  OpenSettingsListener(VersionUpdateManager parent)
  {
    this.manager = parent;
  }

  public final void onClick(DialogInterface dlg, int which)
  {
    Intent intent = new Intent("android.settings.APPLICATION_SETTINGS");
    if (this.manager.activity != null)
      this.manager.activity.startActivityForResult(intent, 100);
    dlg.dismiss();
  }
}
