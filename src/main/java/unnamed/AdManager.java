/*
 * Keeps one process-wide ad manager, created by init. Init starts a worker thread, enables the
 * network cache, and gathers app details, a user agent and device details, which the static
 * getters expose. requestAd posts at most one AdRequestTask to the worker at a time. shutdown
 * releases the settings and quits the worker. It then cancels the active task, moves pending bulk
 * task ids into the removed list, empties the queue and drops the instance. The shared lock
 * serializes init, shutdown, disable and the enabled check.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.webkit.WebView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Random;
import java.util.UUID;

/**
 * The AdCenter Initializer.<br>
 *
 */
public final class AdManager {
    /**
     * Null before init and after shutdown; the static getters and AdRequestTask read it.
     */
    static AdManager instance;
    /**
     * Guards creating and clearing the instance and the disabled flag.
     */
    private static final Object lock = new Object();
    /**
     * Bound to workerThread's looper; requestAd posts fetch tasks through it.
     */
    private Handler workerHandler;
    private HandlerThread workerThread;
    private AdNetworkManager adCache;
    private String userAgent;

    private ClientInfo deviceInfo;
    private AppConfig appInfo;
    private String appKey;
    /**
     * Set by requestAd. AdRequestTask clears it only when the fetch finishes without AdException,
     * and while it is set, further requests are ignored.
     */
    boolean requestPending = false;

    /**
     * The context to use.
     */
    Context context;
    /**
     * Settings store singleton, initialized with the context in init and released in shutdown.
     */
    private AdDataOperator adSettings = AdDataOperator.getInstance();

    /**
     * Set by disable(). isEnabled then reports false, and requestAd does nothing for the rest of
     * this instance's life.
     */
    private boolean disabled = false;


    /**
     * Only init creates an instance, so the key is fixed by the first successful init.
     */
    private AdManager(final String key) {
        appKey = key;
    }

    /**
     * Set the app's channel id, and some more settings.
     * @param initContext initContext
     * @param appKey appKey
     */
    public static void init(final Context initContext,
            final String appKey) {
        // Once an instance exists, later calls do nothing, even with a different key, until
        // shutdown clears it.
        synchronized (lock) {
            if (instance == null) {
                instance = new AdManager(appKey);
                instance.context = initContext;
                if (instance.adSettings != null) {
                    instance.adSettings.init(instance.context);
                }
                // The thread is started before the Handler is built, because the Handler needs the
                // thread's looper.
                instance.workerThread = new HandlerThread("AdManager");
                instance.workerThread.start();
                instance.workerHandler = new Handler(
                        instance.workerThread.getLooper());

                instance.adCache = new AdNetworkManager();
                AdNetworkManager cache = instance.adCache;
                // Enabled under stateLock, the same lock shutdown takes to disable the cache.
                synchronized (cache.stateLock) {
                    cache.enabled = true;
                }

                // init AppConfig
                if (initContext == null) {
                    // A null context throws NullPointerException here. Because instance is already
                    // assigned, a later init call does nothing until shutdown.
                    throw new NullPointerException();
                }
                if (instance.appInfo == null) {
                    instance.appInfo = new AppConfig();
                }

                try {
                    PackageInfo packageInfo = initContext.getPackageManager()
                            .getPackageInfo(
                                    initContext.getPackageName(),
                                    PackageManager.GET_CONFIGURATIONS);
                    // The stored version gets an "a" suffix: versionName "2.1" becomes "2.1a". The
                    // versionName set by the second lookup has no suffix.
                    instance.appInfo.version = packageInfo.versionName
                            + "a";
                    instance.appInfo.versionCode = packageInfo.versionCode;
                    instance.appInfo.packageName = initContext
                            .getPackageName();
                    // The parent of the files directory is the app's private data root.
                    instance.appInfo.dataDir = initContext
                            .getFilesDir().getParent();

                    // A second lookup for the label and version name. If it fails, label and
                    // versionName stay unset but the earlier fields are kept.
                    try {
                        PackageInfo packInfo = initContext.getPackageManager()
                                .getPackageInfo(
                                        initContext.getPackageName(), 0);
                        String label = packInfo.applicationInfo
                                .loadLabel(initContext.getPackageManager())
                                .toString();
                        instance.appInfo.label = label;
                        instance.appInfo.versionName = packInfo.versionName;

                    } catch (final PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                } catch (final PackageManager.NameNotFoundException e) {
                    // If the package is not found, the appInfo fields keep their defaults and init
                    // carries on.
                    e.printStackTrace();
                }

                // Read through the getter, which returns the appInfo filled in just above.
                AppConfig appConfig = AdManager
                        .getAppInfo();
                // With versionName "2.1" and key "k1" the prefix ends in "/2.1k1 ". A null
                // versionName or key is concatenated as "null".
                instance.userAgent = "AcmeTV/"
                        + ((appConfig != null) ? appConfig.versionName : "")
                        + getAppKey();
                instance.userAgent += " ";
                if (instance.userAgent != null) {
                    // The WebView is created only to read the platform's default user agent
                    // string, which follows the prefix and the space.
                    WebView wv  = new WebView(initContext);
                    instance.userAgent += wv.getSettings().getUserAgentString();
                    wv = null;
                }

                // init DeviceInfo
                if (initContext == null) {
                    throw new NullPointerException();
                }
                if (instance.deviceInfo == null) {
                    instance.deviceInfo = new ClientInfo();
                }

                // Metrics of the default display, in pixels.
                DisplayMetrics dm = new DisplayMetrics();
                ((WindowManager) initContext
                        .getSystemService(Context.WINDOW_SERVICE)).
                                getDefaultDisplay().getMetrics(dm);
                int width = dm.widthPixels;
                int height = dm.heightPixels;

                float density = dm.density;
                int dpi = dm.densityDpi;

                // Height comes first: a screen 800 tall and 480 wide gives "800x480".
                instance.deviceInfo.resolution = height + "x" + width;
                // A pixel count of at least 320*480 = 153600 gives level "3". For example, 480x800
                // = 384000 gives "3" and 240x320 = 76800 gives "2".
                if (width * height >= 320 * 480) {
                    instance.deviceInfo.screenLevel = "3";
                } else {
                    instance.deviceInfo.screenLevel = "2";
                }
                instance.deviceInfo.width = width;
                instance.deviceInfo.height = height;
                instance.deviceInfo.manufacturer = Build.MANUFACTURER;
                instance.deviceInfo.osVersion = Build.VERSION.RELEASE;
                instance.deviceInfo.model = Build.MODEL;
                // Read from shared preferences, so the same id is returned across launches.
                instance.deviceInfo.userId = loadUserId(initContext);

                TelephonyManager manager = (TelephonyManager) initContext
                        .getSystemService(Context.TELEPHONY_SERVICE);
                // Without a telephony service, the device id is "0".
                instance.deviceInfo.deviceId = manager != null ? manager.getDeviceId() : "0";
            }
        }
    }

    /**
     * This and the getters below return null until init has run and again after shutdown.
     */
    public static AppConfig getAppInfo() {
        return instance != null ? instance.appInfo : null;
    }

    public static ClientInfo getDeviceInfo() {
        return instance != null ? instance.deviceInfo : null;
    }

    public static String getAppKey() {
        return instance != null ? instance.appKey : null;
    }

    public static String getUserAgent() {
        return instance != null ? instance.userAgent : null;
    }

    public static AdNetworkManager getAdCache() {
        return instance != null ? instance.adCache : null;
    }

    /**
     * Locks nest as stateLock, then requestLock or queueLock. Other code taking these must use
     * the same order to avoid deadlock. Quitting the worker drops any queued fetch.
     */
    public static void shutdown() {
        // Holding lock keeps shutdown from interleaving with init, disable or isEnabled.
        synchronized (lock) {
            if (instance != null) {
                if (instance.adSettings != null) {
                    instance.adSettings.release();
                }
                instance.workerThread.quit();
                instance.context = null;

                AdNetworkManager cache = instance.adCache;
                synchronized (cache.stateLock) {
                    cache.enabled = false;
                    if (cache.activeTask != null) {
                        // The active task is cancelled and forgotten, so it is no longer tracked
                        // as active.
                        cache.activeTask.cancel(true);
                        cache.activeTask = null;
                    }
                    // move pending requests to the dropped list
                    synchronized (cache.requestLock) {
                        if (cache.bulkTasks != null) {
                            // The removed list is created on first need and collects the ids of
                            // unfinished bulk tasks before the map is emptied.
                            if (cache.removedIds == null) {
                                cache.removedIds = new ArrayList<>();
                            }
                            cache.removedIds.addAll(cache.bulkTasks.keySet());
                            cache.bulkTasks.clear();
                        }
                    }
                    synchronized (cache.queueLock) {
                        if (cache.queue != null) {
                            cache.queue.clear();
                        }
                    }
                    if (cache.queue != null) {
                        cache.queue.clear();
                    }
                }
            }
            // Cleared even when it is already null. Getters then return null, the disabled flag is
            // lost with the instance, and the next init starts fresh.
            instance = null;
        }
    }

    /**
     * Does nothing before init, after disable, or while a fetch is pending. Otherwise it posts one
     * AdRequestTask to the worker thread.
     */
    public static void requestAd() {
        if (isEnabled() && instance != null
                && !instance.requestPending) {
            instance.requestPending = true;
            instance.workerHandler.post(new AdRequestTask());
        }
    }

    /**
     * Returns true when no instance exists; requestAd also checks instance, so it still does
     * nothing in that case.
     */
    private static boolean isEnabled() {
        synchronized (lock) {
            return instance == null || !instance.disabled;
        }
    }

    /**
     * Has no effect before init.
     */
    public static void disable() {
        synchronized (lock) {
            if (instance != null) {
                instance.disabled = true;
            }
        }
    }

    /** load or generate device userid. */
    private static String loadUserId(final Context context) {
        final String spName = "shared_preferences_data_statistics";
        final String userIdKey = "userid";

        // The preferences file is private to the app.
        SharedPreferences prefs = context.getSharedPreferences(spName,
                Context.MODE_PRIVATE);

        String userId = prefs.getString(userIdKey, null);

        if (userId == null) {
            // No stored id, generate random UUID.
            String seed = "" + System.currentTimeMillis()
                    + (new Random()).nextInt(1000);
            try {
                // nameUUIDFromBytes gives a name-based (MD5) UUID of the seed bytes in the
                // 36-character text form.
                userId = UUID.nameUUIDFromBytes(
                        seed.getBytes("UTF-8")).toString();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            // userId is empty only if encoding threw. Then "none" is returned without being
            // stored, so the next call tries again.
            if (TextUtils.isEmpty(userId)) {
                // Random number generated UUID failed, use default user_id
                // instead.
                userId = "none";
            } else {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString(userIdKey, userId);
                // commit writes synchronously before the id is returned.
                editor.commit();
            }
        }

        return userId;
    }
}
