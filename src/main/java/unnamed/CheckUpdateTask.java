/*
 * Checks for an app update in the background and reports the result in dialogs on the fragment's
 * host. onPreExecute shows a non-cancelable progress dialog and keeps it in the dialog field.
 * doInBackground fetches the version info through ApiParser. onPostExecute then dismisses that
 * dialog and shows either an update prompt with two buttons or a short no-update notice.
 */
package unnamed;

import android.app.Dialog;
import android.os.AsyncTask;
import android.util.Log;

import galmevel.cnc.fragments.MoreFragment;
import galmevel.travel.R;

public final class CheckUpdateTask extends AsyncTask<Void, Integer, VersionInfo> {
    final MoreFragment fragment;
    /**
     * Progress dialog created in onPreExecute and dismissed in onPostExecute; AsyncTask runs the
     * two in that order on the UI thread.
     */
    private Dialog dialog;

    private CheckUpdateTask(MoreFragment fragment) {
        this.fragment = fragment;
    }

    CheckUpdateTask(MoreFragment fragment, byte unused) {
        this(fragment);
    }

    @Override
    protected final VersionInfo doInBackground(Void... params) {
        VersionInfo versionInfo = ApiParser.fetchUpgradeInfo(MoreFragment.getHostContext(fragment), SdkEnvironment.getUrlCache());

        Log.i("GetVersionInfoTask", "versionInfo is " + versionInfo);
        return versionInfo;
    }

    @Override
    protected final void onPostExecute(VersionInfo result) {
        dialog.dismiss();
        // An update is offered only when the result and its updateUrl are both present and the URL
        // is not empty, so UpdateNowListener can rely on a usable URL.
        if (result != null && null != result.updateUrl && !result.updateUrl.equals("")) {
            new CustomDialog(MoreFragment.getHostContext(fragment), R.layout.dialog_exist_update, (byte) 0).setMessage(MoreFragment.getHostContext(fragment).getString(R.string.existNewVersion)).setNotCancelable()
                    .setPositiveButton(MoreFragment.getHostContext(fragment).getString(R.string.updateAtOnce), new UpdateNowListener(this, result))
                    .setNegativeButton(MoreFragment.getHostContext(fragment).getString(R.string.updateLater), new UpdateLaterListener(this)).show();
        } else {
            // The no-update notice closes itself after 2000 ms.
            new CustomDialog(MoreFragment.getHostContext(fragment), R.layout.dialog_no_update).setAutoDismiss(2000L).setNotCancelable().show();
        }
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        dialog = new CustomDialog(MoreFragment.getHostContext(fragment), R.layout.dialog_doing, (byte) 0).setMessage(MoreFragment.getHostContext(fragment).getString(R.string.checkingUpdate)).setNotCancelable();
        dialog.show();
    }
}
