/*
 * Starts a native library download when the user accepts. A horizontal progress dialog is shown
 * that can only be closed through its cancel button.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

final class DownloadClickListener implements DialogInterface.OnClickListener
{
    final Context context;
    final Callback callback;

    DownloadClickListener(Context context, Callback callback)
    {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {

        dialog.dismiss();

        // A fresh loader on each click supplies the base URL, target directory, file names and
        // download listener, and the callback is stored on it.
        NativeLibLoader libLoader = new NativeLibLoader(context);
        libLoader.callback = callback;

        // Only the first file name is downloaded. For an ABI string a, the URL is baseUrl + a +
        // "/" + fileNames[0].
        final String downloadUrl = libLoader.baseUrl + CpuUtils.getCpuAbi() + "/"
                + libLoader.fileNames[0];

        final FileDownloader fileDownloader = new FileDownloader(downloadUrl,
                libLoader.libDir, libLoader.fileNames[0], libLoader.downloadListener);
        fileDownloader.start();

        libLoader.progressDialog = new ProgressDialog(libLoader.context);
        libLoader.progressDialog.setTitle(ResourceLoader.getLocalizedText(69));
        libLoader.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        libLoader.progressDialog.setCancelable(false);
        // The cancel button gets both the loader and the downloader started above, so cancelling
        // can act on the transfer already under way.
        libLoader.progressDialog.setButton(ResourceLoader.getLocalizedText(12),
                new LibDownloadCancelListener(libLoader, fileDownloader));
        libLoader.progressDialog.show();

    }
}
