/*
 * Turns a reservation broadcast into a status-bar notification. The message is built from a string
 * resource and the reserve name, and tapping the notification opens MainActivity with the reserve
 * extras. The reserve id is used as both the PendingIntent request code and the notification id,
 * so a repeat broadcast for the same id replaces the earlier notification.
 */
package galmevel.cnc.broadcastReceiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import galmevel.travel.MainActivity;
import galmevel.travel.R;

public class ReserveReceiver extends BroadcastReceiver
{

    public void onReceive(Context context, Intent intent)
    {
        int reserveId = 0;
        NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        int iconId = R.drawable.icon;
        String channelName = intent.getStringExtra("reservename"); 

        // A missing name becomes empty so the formatted message never shows null, but the extra
        // copied below still passes the raw, possibly null, value.
        if (null == channelName) 
        {
            channelName = "";
        }

        String notifyMessage = String.format(context.getString(R.string.reservenotif), channelName);

        Notification notif = new Notification(iconId, notifyMessage, System.currentTimeMillis());

        Intent i = new Intent(context, MainActivity.class);
        i.putExtra("reserveid", intent.getIntExtra("reserveid", 0));
        i.putExtra("reservename", intent.getStringExtra("reservename"));
        i.putExtra("ReserveManager", "galmevel.indonesia");
        i.putExtra("ReserveId", intent.getIntExtra("reserveid", 0));

        // FLAG_UPDATE_CURRENT makes an existing pending intent with the same request code take
        // these new extras.
        PendingIntent pi = PendingIntent.getActivity(context, intent.getIntExtra("reserveid", 0), i, PendingIntent.FLAG_UPDATE_CURRENT);

        notif.setLatestEventInfo(context, notifyMessage, null, pi);

        notif.defaults = Notification.DEFAULT_SOUND;
        notif.flags = Notification.FLAG_AUTO_CANCEL;
        reserveId = intent.getIntExtra("reserveid", 0);

        nm.notify(reserveId, notif);

    }

}
