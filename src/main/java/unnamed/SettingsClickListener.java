/*
 * Dialog button handler that opens the system application-settings screen from
 * UpdateManager.activity and then dismisses the dialog.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

final class SettingsClickListener
implements DialogInterface.OnClickListener
{

    final DownloadTask task;

    SettingsClickListener(DownloadTask downloadTask)
    {
        task = downloadTask;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id)
    {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_SETTINGS);
        if(UpdateManager.activity != null)
            UpdateManager.activity.startActivityForResult(intent, 100);
        dialog.dismiss();
    }
}
