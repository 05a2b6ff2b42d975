package unnamed;

import android.content.DialogInterface;

import galmevel.travel.MainActivity;

public final class UpdateCheckOkListener implements android.content.DialogInterface.OnClickListener {

    final MainActivity activity;

    public UpdateCheckOkListener(MainActivity mainactivity) {
        super();
        activity = mainactivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // A new task on every click, since an AsyncTask instance can run only once.
        dialogInterface.dismiss();
        (new UpdateCheckTask(activity, (byte) 0)).execute(new Void[0]);
    }
}
