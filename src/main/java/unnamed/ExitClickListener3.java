package unnamed;

import android.content.DialogInterface;

final class ExitClickListener3
implements DialogInterface.OnClickListener
{

    final DownloadTask task;

    ExitClickListener3(DownloadTask downloadTask)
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
