/*
 * Turns a push payload into a system notification when the service's icon id is non-negative. The
 * tap intent carries the channel's url, type, name, id and end time to the app's push action. The
 * title falls back to the app name when the channel has none. An analytics event with the channel
 * name is sent before the notification is posted under id 6666, so each new message replaces the
 * previous one.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import galmevel.push.PushMessageService;

import java.util.HashMap;
import java.util.Map;

/**
 * Print push message as notification.
 */
public final class PushNotifier implements PushListener {
    final PushMessageService service;

    public PushNotifier(final PushMessageService service) {
        this.service = service;
    }

    @Override
    public final void onMessage(final PushPayload message) {
        if (PushMessageService.getIconResourceId(service) >= 0) {
            final NotificationManager svc =
                    (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
            final Notification notification = new Notification(
                    PushMessageService.getIconResourceId(service), "", System.currentTimeMillis());
            // The action is the package name plus a fixed suffix, so each host app gets its own
            // action.
            final Intent intent = new Intent(
                    service.getPackageName() + ".galmevel.intent.action.PUSH");

            Channel channel = message.channel;
            intent.putExtra("channel_url", channel.location.url);
            intent.putExtra("channel_type", channel.type);
            intent.putExtra("channel_name", channel.name);
            intent.putExtra("channel_id", channel.id);
            intent.putExtra("endTime", message.endTime);
            // With SINGLE_TOP, an activity already on top receives the intent instead of a new
            // instance being created.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            String title = channel.name;

            // With request code 0 and FLAG_UPDATE_CURRENT, the same pending intent is reused and
            // its extras are replaced with the latest message's.
            PendingIntent pendingIntent = PendingIntent.getActivity(
                    service, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            if (title == null) {
                title =  PushMessageService.getAppName(service);
            }

            notification.setLatestEventInfo(service,
                    title,
                    message.alertText, pendingIntent);
            // Auto-cancel removes the notification when it is tapped.
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            notification.tickerText = message.alertText;
            
            // send push notification statistics
            Map<String, String> data = new HashMap<String, String>();
            data.put("Dname", channel.name);
            PushAnalytics.onEvent("pushengine_getmessage", data);
            
            svc.notify(6666, notification);
        }
    }
}
