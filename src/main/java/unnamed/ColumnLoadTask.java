/*
 * Loads templates in the background through ApiParser and hands them to the column fragment on the
 * UI thread.
 */
package unnamed;

import android.os.AsyncTask;

import galmevel.cnc.fragments.ColumnFragment;

import java.util.ArrayList;

public final class ColumnLoadTask extends AsyncTask {
    final ColumnFragment fragment;

    private ColumnLoadTask(ColumnFragment fragment) {
        this.fragment = fragment;
    }

    public ColumnLoadTask(ColumnFragment fragment, byte unused) {
        this(fragment);
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return ApiParser.fetchTemplates(SdkEnvironment.getUrlCache());
    }

    @Override
    protected final void onPostExecute(Object result) {
        ArrayList res = (ArrayList) result;

        // A null or empty list leaves the fragment untouched, so a failed fetch adds nothing.
        if (null != res && res.size() > 0) {
            ColumnFragment.addItems(fragment, res);
        }
    }
}
