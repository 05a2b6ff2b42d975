package unnamed;

/**
 * The session the app starts the SDK with (SdkEnvironment.init): who the user is, the keys it
 * talks to the servers with, and how playback may go. language chooses the built-in texts
 * ("en", or "zh" for Chinese).
 */
public final class PlayRequest
{
    public String userId;
    public String token;
    public String appKey;
    public String language;
    public int sessionId;
    public int userType;
    public int icon;
    public int count;
    public boolean offline;
    public boolean libsBundled;
    public boolean vip;
    public boolean needChoose;
    /** The loading screen hides its back button. */
    public boolean backButtonHidden;
    /** The app's own drawables for the loading screen's background and back button; -1 for none. */
    public int backgroundResId;
    public int backButtonResId;
    public int backButtonPressedResId;

    public PlayRequest()
    {
        // Chinese texts unless the app asks for others, as when there is no session at all.
        language = "zh";
        backgroundResId = -1;
        backButtonResId = -1;
        backButtonPressedResId = -1;
    }
}
