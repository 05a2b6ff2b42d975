/*
 * Checks for an app update in the background. Back on the main thread, it shows the update dialog
 * or builds the main layout, and does nothing if the activity is destroyed by then. The dialog
 * buttons pass the received VersionInfo to UpdateConfirmListener and UpdateCancelListener. Those
 * listeners reach the activity through this task's activity field.
 */
package unnamed;

import android.os.AsyncTask;

import galmevel.travel.MainActivity;
import galmevel.travel.R;

public final class UpdateCheckTask extends AsyncTask {
    final MainActivity activity;

    private UpdateCheckTask(MainActivity activity) {
        super();
        this.activity = activity;
    }

    public UpdateCheckTask(MainActivity activity, byte unused) {
        this(activity);
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return ApiParser.fetchUpgradeInfo(activity, SdkEnvironment.getUrlCache());
    }

    @Override
    protected final void onPostExecute(Object result) {
        VersionInfo versionInfo = (VersionInfo) result;
        if (!MainActivity.isDestroyed(activity)) {
            boolean hasUpdate;
            int negativeText;
            // An update exists only when a result arrived with a non-empty update URL. A null
            // result builds the layout just as "no update" does.
            if (versionInfo != null && versionInfo.updateUrl != null && !versionInfo.updateUrl.equals(""))
                hasUpdate = true;
            else
                hasUpdate = false;
            if (hasUpdate) {
                // a forced update turns the "later" button into "exit"
                if (versionInfo.isUpdate > 0) {
                    // A forced update calls markFinishRequested on the activity before the dialog
                    // is shown. The dialog cannot be cancelled, so one of its two buttons decides
                    // what happens next.
                    MainActivity.markFinishRequested(activity);
                    negativeText = R.string.exit;
                } else {
                    negativeText = R.string.updateLater;
                }
                (new CustomDialog(activity, R.layout.dialog_show_update, (byte) 0))
                        .setMessage(versionInfo.updateMessage)
                        .setNotCancelable()
                        .setPositiveButton(activity.getString(R.string.updateAtOnce), new UpdateConfirmListener(this, versionInfo))
                        .setNegativeButton(activity.getString(negativeText), new UpdateCancelListener(this, versionInfo))
                        .show();
            } else
                MainActivity.buildLayoutFor(activity);
        }
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
    }
}
