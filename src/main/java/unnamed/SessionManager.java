package unnamed;

import android.content.Context;

/**
 * The sign-in sessions of the SDK. init is run off the main thread by StartupTask and keeps the
 * application context the sessions are stored under.
 */
public final class SessionManager {

    private static SessionManager instance;

    Context context;

    private SessionManager() {
    }

    public static synchronized SessionManager getInstance() {
        if (instance == null) {
            instance = new SessionManager();
        }
        return instance;
    }

    public static void init(Context context) {
        getInstance().context = context.getApplicationContext();
    }
}
