package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The sign-in sessions of the SDK, one a social network (apiType 1 to 5): kept in the network's
 * client (ApiManager) and stored in the preferences file "galmevel_sessions", so they last until
 * cleared (a network answered that the session has run out). init is run off the main thread by
 * StartupTask and keeps the application context the sessions are stored under.
 */
public final class SessionManager {

    private static final String PREFS = "galmevel_sessions";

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

    /** Keeps the session of network apiType: token, and the user signed in. */
    public synchronized void saveSession(Context context, int apiType, OAuthToken token, SocialUser user) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString("token" + apiType, token.token)
                .putString("secret" + apiType, token.secret)
                .putLong("expires" + apiType, token instanceof AccessToken ? ((AccessToken) token).expiresAt : 0)
                .putString("user" + apiType, user.id)
                .commit();
        SignApi api = ApiManager.getInstance().getClient(apiType);
        api.token = token;
        api.key = user.id;
    }

    /** Drops the session of network apiType: it is signed out. */
    public synchronized void clearSession(Context context, int apiType) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .remove("token" + apiType).remove("secret" + apiType).remove("expires" + apiType).remove("user" + apiType)
                .commit();
        SignApi api = ApiManager.getInstance().getClient(apiType);
        api.token = null;
        api.key = null;
    }

    /** Gives api the session stored for its network, if any. */
    synchronized void restoreSession(Context context, SignApi api) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String token = prefs.getString("token" + api.apiType, null);
        if (token == null) {
            return;
        }
        long expiresAt = prefs.getLong("expires" + api.apiType, 0);
        api.token = api instanceof OAuth1SignApi ? new OAuthToken(token, prefs.getString("secret" + api.apiType, null))
                : new AccessToken(token, expiresAt);
        api.key = prefs.getString("user" + api.apiType, null);
    }
}
