package galmevel.travel;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;
import java.util.HashMap;

import unnamed.AlarmScheduler;
import unnamed.CacheConfig;
import unnamed.CacheLimits;
import unnamed.Channel;
import unnamed.FileCache;
import unnamed.FileUtils;
import unnamed.ImageCache;
import unnamed.ImageLoader;
import unnamed.PlayRequest;
import unnamed.SdkEnvironment;

/**
 * The application object: the manifest names it, and screens reach it through
 * getApplicationContext().
 */
public class GalmevelApplication extends Application {

    private AlarmScheduler dataStore;

    @Override
    public void onCreate() {
        super.onCreate();
        startSdk();
    }

    /**
     * Starts the SDK core: stores, updaters, push and statistics, for the default session. The
     * exit dialog stops it (ExitConfirmListener); MainActivity starts it again when the process
     * outlived that exit.
     */
    public void startSdk() {
        PlayRequest session = new PlayRequest();
        // The key the push server knows the app by (values/push.xml).
        session.token = getString(R.string.push_app_key);
        session.appKey = getString(R.string.app_key);
        SdkEnvironment.init(this, session);
    }

    /** Plays the channel at position of a list the user tapped. */
    public static void playFromList(Activity activity, ArrayList channels, int position) {
        // With a TV connected, the channel plays on the TV, steered from the remote screen.
        if (ControllerActivity.getTVController(activity).isConnected()) {
            ControllerActivity.open(activity, channels, position);
            return;
        }
        playChannel(activity, (Channel) channels.get(position));
    }

    /** Plays a list (a column's videos) from position on; an empty list plays nothing. */
    public static void playList(Activity activity, ArrayList channels, int position) {
        if (channels.isEmpty())
            return;
        playFromList(activity, channels, position);
    }

    public static void playChannel(Activity activity, Channel channel) {
        SdkEnvironment.play(activity, channel);
    }

    /** The programme reservations: their database, opened on first use, and their alarms. */
    public AlarmScheduler getDataStore() {
        if (dataStore == null)
            dataStore = new AlarmScheduler(this);
        return dataStore;
    }

    /** How long a downloaded image is kept in the file cache after its last use: a week, in ms. */
    private static final long IMAGE_MAX_AGE = 7L * 24L * 60L * 60L * 1000L;

    private ImageLoader imageLoader;
    private final ImageCache bitmapCache = new ImageCache();
    private ArrayList channels;

    /**
     * The image loader of the lists, made on first use: memory first, then the files under
     * cache/image/, then the app's network manager.
     */
    public ImageLoader getImageLoader() {
        if (imageLoader == null) {
            ImageLoader loader = new ImageLoader();
            loader.networkManager = SdkEnvironment.getUrlCache();
            loader.cacheConfig = new CacheConfig(IMAGE_MAX_AGE);
            loader.cacheConfig.directory = getCacheDir().getAbsolutePath() + "/image/";
            loader.fileNames = new HashMap();
            loader.fileCache = new FileCache(loader.cacheConfig.directory);
            loader.fileCache.policy = new CacheLimits(loader.cacheConfig.maxCount, loader.cacheConfig.maxSize,
                    loader.cacheConfig.maxAge);
            imageLoader = loader;
        }
        return imageLoader;
    }

    /** The store of the shared bitmaps (ImageControl's dots). */
    public ImageCache getBitmapCache() {
        return bitmapCache;
    }

    /** The channels the list on screen shows. */
    public void setChannels(ArrayList channels) {
        this.channels = channels;
    }

    /** Empties the images kept in memory and removes their files under cache/image/. */
    public void clearImageCache() {
        getImageLoader().clearCache();
        FileUtils.delete(getImageLoader().cacheConfig.directory);
    }
}
