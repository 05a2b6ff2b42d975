/*
 * Dismisses the dialog it is attached to when its button is pressed, and does nothing more.
 */
package unnamed;

import android.content.DialogInterface;

final class DownloadFailedDismissListener
implements DialogInterface.OnClickListener
{

    final DownloadTask task;

    DownloadFailedDismissListener(DownloadTask downloadTask)
    {
        task = downloadTask;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id)
    {
        dialog.dismiss();
    }
}
