/*
 * Handles clicks on the play or reserve area of one EPG row. The list adapter creates it with an
 * action code: 1 plays the activity's channel and 2 toggles a reservation. A reservation is a
 * database row keyed by start time and column id plus an alarm broadcast at the program's start.
 * The icon changes only when the database step succeeds. Any other action code does nothing.
 */
package unnamed;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import galmevel.cnc.utils.ReserveIntent;
import galmevel.travel.GalmevelApplication;
import galmevel.travel.EPGActivity;
import galmevel.travel.R;

final class EpgItemClickListener implements android.view.View.OnClickListener {
    final EpgListAdapter adapter;
    /**
     * Set by EpgListAdapter.getView: 0 for a finished program, 1 for an on-air program, 2 for a
     * future one.
     */
    final int action;
    final EpgItem info;
    final ImageView icon;

    EpgItemClickListener(EpgListAdapter adapter, int action, EpgItem info, ImageView icon) {
        this.adapter = adapter;
        this.action = action;
        this.info = info;
        this.icon = icon;
    }

    @Override
    public final void onClick(View view) {
        if (action == 1) {
            // play
            GalmevelApplication.playChannel(adapter.activity, EPGActivity.getChannel(adapter.activity));
        } else if (action == 2) {
            // reservation
            if (EpgListAdapter.isReserved(adapter, info)) {
                AlarmScheduler manager = EPGActivity.getApp(adapter.activity).getDataStore();
                boolean cancelled;
                // Cancelling needs a database and a successful delete. Only then is the alarm
                // looked up and removed.
                if (manager.database == null || !manager.database.deleteByPlayTime(info.startTime, info.columnId)) {
                    cancelled = false;
                } else {
                    // The alarm manager is fetched again on each cancel and kept on the data
                    // store.
                    manager.alarmManager = (AlarmManager) manager.context.getSystemService("alarm");
                    if (manager.alarmManager != null) {
                        Intent intent = new ReserveIntent(manager, "galmevel.indonesia");
                        intent.putExtra("reservename", info.name);
                        intent.putExtra("reserveid", info.programId);
                        intent.putExtra("reservetime", info.startTime);
                        // The request code is startTime plus programId cast to int, for example
                        // 1000 + 7 gives 1007. Scheduling uses the same expression and an intent
                        // built the same way, so this rebuilt broadcast matches the scheduled one.
                        manager.pendingIntent = PendingIntent.getBroadcast(manager.context,
                                (int) (info.startTime + info.programId), intent, 134217728);
                        manager.alarmManager.cancel(manager.pendingIntent);
                    }
                    cancelled = true;
                }
                // The icon resets whenever the delete succeeded, even if no alarm manager was
                // available.
                if (cancelled)
                    icon.setImageResource(R.drawable.btn_reservation);
            } else {
                AlarmScheduler manager = EPGActivity.getApp(adapter.activity).getDataStore();
                boolean reserved;
                // insertData must return a positive value; zero or less counts as a failed
                // reservation.
                if (manager.database == null
                        || manager.database.insertData(info.programId, info.name, info.startTime, info.columnId) <= 0L) {
                    reserved = false;
                } else {
                    AlarmManager alarmManager = (AlarmManager) manager.context.getSystemService("alarm");
                    Intent intent = new ReserveIntent(manager, "galmevel.indonesia");
                    intent.putExtra("reservename", info.name);
                    intent.putExtra("reserveid", info.programId);
                    intent.putExtra("reservetime", info.startTime);
                    // A program that started more than 120000 ms (two minutes) ago gets no alarm,
                    // reserved stays false and the icon is left unchanged. The row inserted above
                    // is not deleted here.
                    if (info.startTime < System.currentTimeMillis() - 120000L) {
                        reserved = false;
                    } else {
                        manager.pendingIntent = PendingIntent.getBroadcast(manager.context,
                                (int) (info.startTime + info.programId), intent, 134217728);
                        // The trigger time is the program's start time, and the broadcast carries
                        // its name, id and start time as extras.
                        alarmManager.setRepeating(1, info.startTime, 0L, manager.pendingIntent);
                        Log.e("", info.name);
                        Log.e("", info.timeText);
                        reserved = true;
                    }
                }
                if (reserved) {
                    icon.setImageResource(R.drawable.btn_reservationed);
                    // The activity is told about the reservation only after the row and the alarm
                    // both succeed.
                    EPGActivity.onProgramReserved(adapter.activity, info);
                }
            }
        }
    }
}
