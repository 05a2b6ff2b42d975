package unnamed;

import android.content.Context;

import java.util.Map;

/**
 * Statistics calls of the app screens. Each one goes to the StatisticsManager in sender, which
 * SdkEnvironment sets up; while it is unset the manager of the process is taken.
 */
public final class Analytics {

    public static StatisticsManager sender;

    private static StatisticsManager getSender(Context context) {
        if (sender == null) {
            sender = StatisticsManager.getInstance(context);
        }
        return sender;
    }

    /** Stores a custom event. */
    public static void logEvent(Context context, String eventId, Map attributes) {
        getSender(context).sendEvent(eventId, attributes);
    }

    /** Begins a timed event; the flag tells apart events with the same id. */
    public static void beginEvent(Context context, String eventId, Map attributes, String flag) {
        getSender(context).beginEvent(eventId, attributes, flag);
    }

    /** Ends the timed event begun with this id and flag, and stores it. */
    public static void endEvent(Context context, String eventId, String flag) {
        getSender(context).endEvent(eventId, flag);
    }

    public static void onEvent(Context context, String eventId, Map attributes) {
        logEvent(context, eventId, attributes);
    }

    public static void trackEvent(Context context, String eventId, Map attributes) {
        logEvent(context, eventId, attributes);
    }

    public static void onEventBegin(Context context, String eventId, Map attributes, String flag) {
        beginEvent(context, eventId, attributes, flag);
    }

    public static void onEventEnd(Context context, String eventId, String flag) {
        endEvent(context, eventId, flag);
    }
}
