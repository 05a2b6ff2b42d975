package unnamed;

import android.content.DialogInterface;

final class DismissClickListener2
implements DialogInterface.OnClickListener
{

    final DownloadTask task;

    DismissClickListener2(DownloadTask downloadTask)
    {
        task = downloadTask;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id)
    {
        dialog.dismiss();
    }
}
