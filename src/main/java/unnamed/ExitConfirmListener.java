package unnamed;

import android.content.DialogInterface;

import galmevel.travel.MainActivity;

public final class ExitConfirmListener implements android.content.DialogInterface.OnClickListener {
    final MainActivity activity;

    public ExitConfirmListener(MainActivity mainactivity) {
        super();
        activity = mainactivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The dialog is dismissed first so it does not outlive the finishing activity.
        dialog.dismiss();
        // The app is left: the SDK core stops (statistics' exit event, receivers, services).
        SdkEnvironment.shutdown();
        activity.finish();
    }
}
