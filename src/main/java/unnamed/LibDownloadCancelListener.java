/*
 * Button handler that stops a library download: it closes the dialog, marks the FileDownloader as
 * cancelled, deletes its temporary file, and then lets the loader's callback carry on, if one is
 * set.
 */
package unnamed;

import android.content.DialogInterface;

/**
 * 取消下载库文件
 */
public final class LibDownloadCancelListener implements DialogInterface.OnClickListener {

    final NativeLibLoader loader;

    final FileDownloader downloadTask;

    public LibDownloadCancelListener(NativeLibLoader loader, FileDownloader task) {
        this.loader = loader;
        this.downloadTask = task;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        this.downloadTask.cancelled = true;
        this.downloadTask.deleteTempFile();
        // With no callback set, nothing more runs after the cancel.
        if (loader.callback != null) {
            loader.callback.proceed();
        }
    }
}
