/*
 * Bridges FileDownloader callbacks to the update UI: progress moves the dialog's bar, and
 * completion posts CheckInstallSourceTask to the UI thread.
 */
package unnamed;

final class DownloadProgressListener
  implements DownloadListener
{
  final VersionUpdateManager manager;

  DownloadProgressListener(VersionUpdateManager parent)
  {
    this.manager = parent;
  }

  public final void onProgress(int progress, int totalSize, String url)
  {
    // Multiplies before dividing to keep integer precision, e.g. 512 of 2048 bytes gives 25.
    int percent = 100 * progress / totalSize;
    this.manager.progressDialog.setProgress(percent);
  }

  public final void onDownloadComplete(String url)
  {
    this.manager.activity.runOnUiThread(new CheckInstallSourceTask(this));
  }
}
