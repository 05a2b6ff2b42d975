/*
 * Runs one update download. onPreExecute shows a progress dialog with a Cancel button, and
 * doInBackground calls UpdateManager.downloadAndInstall off the UI thread. onPostExecute then
 * either reports a failure, hands the saved file to the package installer, or shows a prompt whose
 * buttons lead to the application settings or to exit. Every dialog is built on the static
 * UpdateManager.activity, so it must be set before execute. The parameters are a String array
 * holding the file name and then the URL.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.Settings;
import android.util.Log;

import galmevel.travel.R;

final class DownloadTask extends AsyncTask
{
    ProgressDialog progressDialog;
    private String fileName;
    final UpdateManager owner;

    private DownloadTask(UpdateManager updateManager)
	{
	    super();
	    this.owner = updateManager;
	}

    /**
     * The byte value is ignored; UpdateManager creates the task through this package-visible
     * overload.
     */
    DownloadTask(UpdateManager updateManager, byte ignored)
	{
	    this(updateManager);
	}

    @Override
    protected final Object doInBackground(Object[] params)
	{
	    String[]strings = (String[])params;
	    Boolean result = owner.downloadAndInstall(strings[0], strings[1]);
	    // Kept for onPostExecute, which builds the install path from it.
	    fileName = strings[0];
	    return result;
	}

    @Override
    protected final void onPostExecute(Object result)
	{
	    Boolean downloaded = (Boolean)result;

	    progressDialog.dismiss();
	    // A false result counts as a failure only when the user did not cancel, so a cancelled
	    // download skips this dialog.
	    if(!downloaded && (owner.cancelled == false))
		{
		    new AlertDialog.Builder(UpdateManager.activity).setTitle(UpdateManager.activity.getString(R.string.download_failed)).setMessage(UpdateManager.activity.getString(R.string.download_failed_cause)).setPositiveButton(UpdateManager.activity.getString(R.string.ok), new DownloadFailedDismissListener(this)).setCancelable(false).create().show();
		}
	    else
		{
		    int nonMarketAllowed = 0;
		    try
			{
			    // If the setting is missing, nonMarketAllowed stays 0, which leads to the settings
			    // prompt below.
			    nonMarketAllowed = Settings.Secure.getInt(UpdateManager.activity.getContentResolver(), Settings.Secure.INSTALL_NON_MARKET_APPS);
			}
		    catch (Settings.SettingNotFoundException e)
			{ 
			}

		    Log.e("UpdateManager", "permmit nonmarket " + nonMarketAllowed);
		    if((UpdateManager.activity == null) || UpdateManager.activity.isFinishing() || nonMarketAllowed != 0)
			{
			    if(downloaded && (fileName != null))
				{
				    if(fileName != null)
					{
					    Intent intent = new Intent();
					    // This path has to match where downloadAndInstall wrote the file; with
					    // startUpdate's name "tmp.apk" it ends in "/tmp.apk.apk".
					    String filePath = "file://" + UpdateManager.activity.getFilesDir().getAbsolutePath() + "/" + fileName + ".apk";
					    Log.i("UpdateManager", "installFile: " + filePath);
					    intent.setAction(Intent.ACTION_VIEW);
					    intent.setDataAndType(Uri.parse(filePath), "application/vnd.android.package-archive");
					    if(UpdateManager.activity != null) UpdateManager.activity.startActivity(intent);
					    // Only when the file is named after this app's package does the activity
					    // finish after launching the installer.
					    if(fileName.equals(UpdateManager.activity.getPackageName()))
						{
						    if(UpdateManager.activity != null) UpdateManager.activity.finish();
						}
					}
				}
			}
		    else
			{
			    // The negative button uses UpdateExitClickListener, and the positive one uses
			    // SettingsClickListener, which opens application settings.
			    new AlertDialog.Builder(UpdateManager.activity).setMessage(UpdateManager.activity.getString(R.string.update_message)).setCancelable(false).setNegativeButton(UpdateManager.activity.getString(R.string.exit), new UpdateExitClickListener(this)).setPositiveButton(UpdateManager.activity.getString(R.string.ok), new SettingsClickListener(this)).create().show();
			}
		    
		    // Clearing the flag lets startUpdate accept a new URL.
		    owner.downloading = false;
		}
	}

    @Override
    protected final void onCancelled()
	{
	    super.onCancelled();
	}

    @Override
    protected final void onPreExecute()
	{
	    progressDialog = new ProgressDialog(UpdateManager.activity);
	    String buttonName = UpdateManager.activity.getString(R.string.cancel);
	    progressDialog.setButton(buttonName, new UpdateDownloadCancelListener(this));
	    String tips = UpdateManager.activity.getString(R.string.downloading);
	    progressDialog.setMessage(tips);
	    // Because the dialog is not cancelable, the back key cannot close it; the Cancel button,
	    // wired to UpdateDownloadCancelListener, is the way out.
	    progressDialog.setCancelable(false);
	    progressDialog.show();
	    super.onPreExecute();
	}
}
