/*
 * Mutable holder of app, channel and playback settings with public fields. The constructor sets
 * the fields whose starting value is not the Java default.
 */
package unnamed;

public final class AppSettings {
    public static final int HOME_SHORTCUT_NONE = -1;
    public static final int HOME_SHORTCUT_MY_CHANNEL = 1;
    public static final int HOME_SHORTCUT_PROGRAMME = 2;
    public static final int HOME_SHORTCUT_RESERVATION = 3;
    public static final int PACKAGE_CNTV_NEEDED_VERSION_CODE = 3;
    public int count;
    public String versionName;
    public String versionCode;
    public String imageUrl;
    public String url;
    public String title;
    public String dataDir;
    public String packageName;
    public ChannelInfo channelInfo;
    public int code;
    public int homeShortcut;
    public int loginState;
    public int payState;
    public boolean enabled;
    public int appId;
    public int clientType;
    public String playingUrl;
    public boolean playing;
    public boolean audioStarted;

    public AppSettings()
    {
        // Starts at -1, the same value as HOME_SHORTCUT_NONE, so no home shortcut is chosen until
        // one is assigned.
        homeShortcut = -1;
        versionName = "1.0";
        versionCode = "";
        // The login state also starts at -1, while the pay state starts at 0 and enabled starts
        // false.
        loginState = -1;
        payState = 0;
        enabled = false;
    }
}
