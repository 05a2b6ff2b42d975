package unnamed;

import android.content.Context;

import java.util.Map;

/**
 * Statistics calls of the push service, between its init and its release.
 */
public final class PushAnalytics {

    private static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
        StatisticsManager.getInstance(context);
    }

    /**
     * Drops the service's hold only. The manager is shared with the app, which closes it on
     * shutdown.
     */
    public static void release() {
        context = null;
    }

    public static void onEvent(String eventId, Map<String, String> attributes) {
        StatisticsManager.getInstance(context).sendEvent(eventId, attributes);
    }
}
