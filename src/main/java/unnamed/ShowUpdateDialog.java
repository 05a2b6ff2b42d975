/*
 * Shows the non-cancelable update prompt with versionInfo.title as its message; the positive
 * button starts the download through StartDownloadListener.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;

final class ShowUpdateDialog implements Runnable
{
  final VersionUpdateManager manager;

  ShowUpdateDialog(VersionUpdateManager parent) {
    this.manager = parent;
  }

  public final void run()
  {
    // Returns silently when the activity is null or finishing, because the dialog needs a live
    // window.
    if ((this.manager.activity == null) || (this.manager.activity.isFinishing()))
      return;
    DialogInterface.OnClickListener onClickListener;
    String leftText;
    // A positive columnId switches the negative button to VersionDialogExitListener; otherwise the
    // button only dismisses.
    if (this.manager.versionInfo.columnId > 0)
    {
      leftText = ResourceLoader.getLocalizedText(77);
      onClickListener = new VersionDialogExitListener(this);
    }
    else
    {
      leftText = ResourceLoader.getLocalizedText(12);
      onClickListener = new DismissOnClickListener(this);
    }
    new AlertDialog.Builder(this.manager.activity).setTitle(ResourceLoader.getLocalizedText(15)).setMessage(this.manager.versionInfo.title).setCancelable(false).setNegativeButton(leftText, onClickListener).setPositiveButton(ResourceLoader.getLocalizedText(81), new StartDownloadListener(this)).create().show();
  }
}
