package unnamed;

import android.content.Context;
import android.content.DialogInterface;

import galmevel.travel.MainActivity;

import java.util.Map;

final class UpdateCancelListener implements android.content.DialogInterface.OnClickListener {
    final UpdateCheckTask task;
    final VersionInfo info;

    UpdateCancelListener(UpdateCheckTask updatechecktask, VersionInfo versioninfo) {
        super();
        task = updatechecktask;
        info = versioninfo;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        Analytics.onEvent((Context) task.activity, "updatecancel", (Map) null);
        // For a forced update (isUpdate > 0) declining finishes the activity; otherwise the main
        // layout is built as if no update existed.
        if (info.isUpdate > 0)
            task.activity.finish();
        else
            MainActivity.buildLayoutFor(task.activity);
    }
}
