package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The installed app's version, as the package manager gives it.
 */
final class AppVersion {

    /** The app's versionCode, or 0 when the package manager doesn't know the app. */
    static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
