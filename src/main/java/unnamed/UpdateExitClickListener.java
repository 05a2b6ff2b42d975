/*
 * A dialog button that closes its dialog, then finishes the update screen when UpdateManager holds
 * one.
 */
package unnamed;

import android.content.DialogInterface;

final class UpdateExitClickListener
implements DialogInterface.OnClickListener
{

    final DownloadTask task;

    UpdateExitClickListener(DownloadTask downloadTask)
    {
        task = downloadTask;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id)
    {
        dialog.dismiss();
        if(UpdateManager.activity != null)
            UpdateManager.activity.finish();
    }
}
