package unnamed;

/**
 * The share and sign-in state of the SDK: the social networks offered (isEnabled) and each
 * network's client (getSignApi), whose isEnabled() tells whether it is signed in. prefix is the
 * text put before a shared channel name; it is made from the app label when the app info is
 * loaded, and reset clears it with the rest of the per-session state.
 */
public final class SignManager {

    private static SignManager instance;

    public String prefix;

    private SignManager() {
    }

    public static synchronized SignManager getInstance() {
        if (instance == null) {
            instance = new SignManager();
        }
        return instance;
    }

    public final void reset() {
        prefix = null;
    }

    /** The network apiType (1 to 5) is offered: the app has a key there. */
    public final boolean isEnabled(int apiType) {
        SignApi api = ApiManager.getInstance().getClient(apiType);
        return api != null && api.appKey.length() > 0;
    }

    /** The client of network apiType (1 to 5). */
    public final SignApi getSignApi(int apiType) {
        return ApiManager.getInstance().getClient(apiType);
    }
}
