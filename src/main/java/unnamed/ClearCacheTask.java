/*
 * Clears the application's image cache off the UI thread, with a dialog on each side. A
 * non-cancelable clearing dialog is shown in onPreExecute, then dismissed in onPostExecute and
 * replaced by a confirmation that closes itself after 2000 ms.
 */
package unnamed;

import android.app.Dialog;
import android.os.AsyncTask;

import galmevel.cnc.fragments.MoreFragment;
import galmevel.travel.GalmevelApplication;
import galmevel.travel.R;

public final class ClearCacheTask extends AsyncTask<Void, Void, Void> {
    final MoreFragment fragment;
    private Dialog progressDialog;

    private ClearCacheTask(MoreFragment fragment) {
        this.fragment = fragment;
    }

    ClearCacheTask(MoreFragment fragment, byte unused) {
        this(fragment);
    }

    /**
     * Runs on a worker thread; the cast requires the application object to be a
     * GalmevelApplication.
     */
    @Override
    protected final Void doInBackground(Void[] params) {
        ((GalmevelApplication) MoreFragment.getHostContext(fragment).getApplicationContext()).clearImageCache();
        return null;
    }

    @Override
    protected final void onPostExecute(Void result) {
        super.onPostExecute(result);

        // progressDialog was set in onPreExecute, which AsyncTask runs before the background step.
        progressDialog.dismiss();

        new CustomDialog(MoreFragment.getHostContext(fragment), R.layout.dialog_cleared).setNotCancelable().setAutoDismiss(2000L).show();
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        progressDialog = new CustomDialog(MoreFragment.getHostContext(fragment), R.layout.dialog_clearing).setNotCancelable();
        progressDialog.show();
    }
}
