package unnamed;

import android.os.AsyncTask;

import galmevel.travel.MainActivity;
import galmevel.travel.R;

public final class UpdateCheckTask extends AsyncTask {
    final MainActivity activity;

    private UpdateCheckTask(MainActivity mainactivity) {
        super();
        activity = mainactivity;
    }

    public UpdateCheckTask(MainActivity mainactivity, byte byte0) {
        this(mainactivity);
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        // Runs off the UI thread; a null result is handled below as no update.
        return ApiParser.fetchUpgradeInfo(activity, SdkEnvironment.getUrlCache());
    }

    @Override
    protected final void onPostExecute(Object aobj) {
        VersionInfo versioninfo = (VersionInfo) aobj;
        // Once the activity is destroyed no dialog is shown and no layout is built.
        if (!MainActivity.isDestroyed(activity)) {
            boolean hasUpdate;
            int i;
            // An update needs a non-null, non-empty updateUrl; without one the normal layout is
            // built right away.
            if (versioninfo != null && versioninfo.updateUrl != null && !versioninfo.updateUrl.equals(""))
                hasUpdate = true;
            else
                hasUpdate = false;
            if (hasUpdate) {
                // a forced update turns the "later" button into "exit"
                if (versioninfo.isUpdate > 0) {
                    // Marked before the dialog opens; for this case the cancel listener also
                    // finishes the activity.
                    MainActivity.markFinishRequested(activity);
                    i = R.string.exit;
                } else {
                    i = R.string.updateLater;
                }
                (new CustomDialog(activity, R.layout.dialog_show_update, (byte) 0))
                        .setMessage(versioninfo.updateMessage)
                        .setNotCancelable()
                        .setPositiveButton(activity.getString(R.string.updateAtOnce), new UpdateConfirmListener(this, versioninfo))
                        .setNegativeButton(activity.getString(i), new UpdateCancelListener(this, versioninfo))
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
