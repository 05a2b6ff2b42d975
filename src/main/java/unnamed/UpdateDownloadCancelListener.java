/*
 * A dialog button that stops the update download and, once the stop takes, marks its owner
 * cancelled and closes the progress dialog and the update screen.
 */
package unnamed;

import android.content.DialogInterface;

final class UpdateDownloadCancelListener
implements DialogInterface.OnClickListener
{

    final DownloadTask task;

    UpdateDownloadCancelListener(DownloadTask downloadTask)
    {
        task = downloadTask;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id)
    {
        // Nothing is marked or closed unless the cancel succeeds.
        if(task.cancel(true))
        {
            task.owner.cancelled = true;
            task.progressDialog.dismiss();
            if(UpdateManager.activity != null)
                UpdateManager.activity.finish();
        }
    }
}
