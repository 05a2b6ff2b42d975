/*
 * Handles the cancel button on the download progress dialog. It flags the shared downloader as
 * cancelled, which blocks any later start, deletes its .tmp file, and finishes the activity when
 * exitMode is 1.
 */
package unnamed;

import android.content.DialogInterface;

final class CancelDownloadListener implements DialogInterface.OnClickListener
{
  final VersionUpdateManager manager;

  CancelDownloadListener(VersionUpdateManager parent) {
    this.manager = parent;
  }

  public final void onClick(DialogInterface dlg, int which)
  {
    dlg.cancel();
    this.manager.downloader.cancelled = true;
    this.manager.downloader.deleteTempFile();
    if ((this.manager.activity != null) && (this.manager.exitMode == 1))
      this.manager.activity.finish();
  }
}
