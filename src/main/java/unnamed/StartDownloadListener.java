/*
 * Starts the APK download once the user accepts the update, replacing the manager's downloader and
 * progress dialog.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.DialogInterface;

final class StartDownloadListener implements DialogInterface.OnClickListener
{
  final ShowUpdateDialog parent;

  StartDownloadListener(ShowUpdateDialog parent) {
    this.parent = parent;
  }

  public final void onClick(DialogInterface dlg, int which)
  {
    this.parent.manager.exitMode = 1;
    dlg.dismiss();
    VersionUpdateManager updateManager = this.parent.manager;
    // Names the file <packageName>.apk in downloadDir, the same path installApk opens; the
    // download URL comes from versionInfo.description.
    String apkName = SdkEnvironment.getAppInfo().packageName + ".apk";
    updateManager.downloader = new FileDownloader(updateManager.versionInfo.description, updateManager.downloadDir, apkName, updateManager.downloadListener);
    updateManager.downloader.makeExecutable = true;
    updateManager.progressDialog = new ProgressDialog(updateManager.activity);
    updateManager.progressDialog.setTitle(ResourceLoader.getLocalizedText(82));
    // Style 1 is the horizontal bar that DownloadProgressListener fills with percentages.
    updateManager.progressDialog.setProgressStyle(1);
    updateManager.progressDialog.setCancelable(false);
    ProgressDialog dialog = updateManager.progressDialog;
    String cancelText = ResourceLoader.getLocalizedText(12);
    CancelDownloadListener cancelListener = new CancelDownloadListener(updateManager);
    dialog.setButton(cancelText, cancelListener);
    updateManager.progressDialog.show();
    // The dialog must exist before the download starts, because DownloadProgressListener writes to
    // progressDialog and CheckInstallSourceTask dismisses it.
    updateManager.downloader.start();
  }
}
