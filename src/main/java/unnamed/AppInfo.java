/*
 * Plain holder of app metadata; platform starts at -1, and collectAppInfo sets it to 0 only when
 * the package lookup succeeds.
 */
package unnamed;

final class AppInfo
{

    public int platform;
    public String versionName;
    public int flags;
    public int deviceId;
    public String packageName;
    public boolean connected;

    AppInfo()
    {
        platform = -1;
        flags = 0;
        connected = false;
    }
}
