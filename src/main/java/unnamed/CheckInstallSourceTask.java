/*
 * Runs on the UI thread once a download completes. It closes the progress dialog, then either
 * installs the APK or, when installs from unknown sources are off, asks the user to open settings
 * or exit.
 */
package unnamed;

import android.app.AlertDialog;
import android.provider.Settings;

final class CheckInstallSourceTask
  implements Runnable
{
  final DownloadProgressListener listener;

  CheckInstallSourceTask(DownloadProgressListener listener)
  {
    this.listener = listener;
  }

  public final void run()
  {
    this.listener.manager.progressDialog.dismiss();
    VersionUpdateManager updateManager = this.listener.manager;
    int nonMarketAllowed = 0;
    try
    {
      // A missing setting leaves the value at 0, so it is treated as disabled.
      nonMarketAllowed = Settings.Secure.getInt(updateManager.context.getContentResolver(), Settings.Secure.INSTALL_NON_MARKET_APPS);
    }
    catch (Settings.SettingNotFoundException e)
    {
    }
    // installing from unknown sources is disabled: ask the user to enable it first
    if ((updateManager.activity != null) && (!updateManager.activity.isFinishing()) && (nonMarketAllowed == 0))
    {
      new AlertDialog.Builder(updateManager.activity).setTitle(ResourceLoader.getLocalizedText(15)).setMessage(ResourceLoader.getLocalizedText(85)).setCancelable(false).setNegativeButton(ResourceLoader.getLocalizedText(77), new ExitListener(updateManager)).setPositiveButton(ResourceLoader.getLocalizedText(13), new OpenSettingsListener(updateManager)).create().show();
    }
    else
    {
      // Also reached when the activity is null or finishing, so installation goes ahead without
      // the prompt.
      updateManager.installApk();
    }
  }
}
