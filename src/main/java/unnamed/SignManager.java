package unnamed;

/**
 * The share and sign-in state of the SDK. label is the text put before a shared channel name; it
 * is made from the app label when the app info is loaded, and reset clears it with the rest of the
 * per-session state.
 */
public final class SignManager {

    private static SignManager instance;

    public String label;

    private SignManager() {
    }

    public static synchronized SignManager getInstance() {
        if (instance == null) {
            instance = new SignManager();
        }
        return instance;
    }

    public final void reset() {
        label = null;
    }
}
