/*
 * Process-wide singleton holding the SDK's shared state: app and device info, the session, channel
 * lists, the network, EPG and drawable services, and static ad and view slots. init creates the
 * instance under a shared lock, wires up services and broadcast receivers, and raises an init
 * count on each call. shutdown forces that count to one so that releaseInstance tears everything
 * down. Channel lists load asynchronously: fetchChannels queues a request and a consumer,
 * ChannelListCallback stores the result, and flushPendingListeners delivers it. Most static
 * getters return null, or an empty value, when no instance exists.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import galmevel.MediaPlay.VideoActivity;
import galmevel.manager.EpgUpdateManager;
import galmevel.push.PushMessageService;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONObject;

public final class SdkEnvironment
{

	/** The log tag. */
	static final String TAG = "GalmevelEnvironment";

	/** The instance. */
	static SdkEnvironment instance;

	/** The context. */

	Context appContext;

	/** The channel cache. */
    private ChannelCache channelCache;

	/** The channel map. */

	private ChannelMap channelMap;
	
	/** The app info. */
	private AppSettings appInfo;
	
	/** The session. */
	private PlayRequest session;
 	
	/** The extras. */
	private HashMap extras;

	/** The channel list. */
 	private ArrayList channelList;
	
	/** The extra channels. */
	private ArrayList extraChannels;
	
	/** The config json. */
	private JSONObject configJson;
		
 	/** The key value store. */
	private KeyValueStore keyValueStore;
	
	/** The disk cache. */
	private DiskCache diskCache;
	
	/** The epg updater. */
	private EpgUpdateManager epgUpdater;
	
	/** The url cache. */
	private NetworkManager urlCache;
	
	/** The device info. */
	private ClientInfo deviceInfo;
	
	/** The ad manager. */
	private DrawableLoader adManager;
		
	/** The config. */
	private static SdkConfig config;
	

	
	/** The request count. */
	private int requestCount;
	

	
	/** The Constant Lock. */
	private static final Object lock = new Object();
	
	/** The ready. */
	private static boolean ready = false;
	
	/** The user agent. */
	private String userAgent;
	
	/** The host. */
	private static VideoEngine host;
	
	/** The Constant STATE_IDLE. */
	public static int STATE_IDLE = 0;
	
	/** The Constant STATE_ACTIVE. */
	public static int STATE_ACTIVE = 1;
	

	
	/** The channel list listener. */
	private FileListCallback channelListListener;

	/** The pending listeners. */
	private ArrayList pendingListeners;
	
	/** The instance count. */
	private int instanceCount;
	

	private static PlayerListener eventListener;
	
	private static StatsListener statsListener;
	

	private static LogListener logListener;
		
	/** The receivers registered. */
	private boolean receiversRegistered;
	
	


	/** The pinned ad. */
	private static PinnedAd pinnedAd;
	
	/** The pending url. */
	private static String pendingUrl;
					
 

	/** The video activity. */
	private static VideoActivity videoActivity;
	
	/** The interstitial ad. */
	private static InterstitialAd interstitialAd;
	
	/** The overlay ad. */
	private static OverlayAd overlayAd;
	
	/** The overlay view. */
	private static ViewGroup overlayView;
	
	/** The overlay params. */
	private static RelativeLayout.LayoutParams overlayParams;
	
	/** The overlay offset. */
	private static int overlayOffset;
	
	/** The banner view. */
	private static ViewGroup bannerView;
	
	/** The banner params. */
	private static RelativeLayout.LayoutParams bannerParams;

	/** The floating view. */
	private static ViewGroup floatingView;

	/** The floating params. */
	private static RelativeLayout.LayoutParams floatingParams;

	/** The screen mode. */
	private static int screenMode;
	
	/** The full screen. */
	private static boolean fullScreen;

	/** The layout flags. */
	private static int layoutFlags;
	
	/** The splash ad. */
	private static SplashAd splashAd;
	
	/** The default callback. */
	private static PlayerCallback callback = new EmptyCallback();

	
	/**
	 * Sets the pending url.
	 *
	 * @param url the new pending url
	 */
	public static void setPendingUrl(String url){
		pendingUrl = url;
	}

	
	/**
	 * Instantiates a new environment impl.
	 *
	 * @param application the application
	 */
	private SdkEnvironment(Context application) {
		// The network and drawable services are created later by initServices, and the EPG updater
		// by getEpgUpdater, so their getters return null until init runs.
		instanceCount = 0;
		appContext = application;
		appInfo = null;
		session = null;
		userAgent = null;
		channelCache = null;
 		channelList = null;
 		epgUpdater = null;
 		deviceInfo = null;
  		// The same callback object is reused for every channel-list request, which routes each
  		// response back to this instance.
  		channelListListener = new ChannelListCallback(this);
		keyValueStore = KeyValueStore.getInstance();
		diskCache = DiskCache.getInstance();
 		configJson = null;
		extras = null;
		extraChannels = null;
 		requestCount = 0;		
   		pendingListeners = null;
		adManager = null;
	
		receiversRegistered = false;
	}
	
	
	
	/**
	 * Gets the user agent.
	 *
	 * @return the user agent
	 */
	public static String getUserAgent()
	{
		// Returns "" when there is no instance or no context. Otherwise the string is read once
		// from a throwaway WebView and cached until releaseInstance clears it.
		String s = "";
		if(instance != null){
			if(instance.appContext == null)
				return s;
			if(instance.userAgent == null)
			{
				WebView webview = new WebView(instance.appContext);
				WebSettings websettings = webview.getSettings();
				instance.userAgent = websettings.getUserAgentString();
			}
			s = instance.userAgent;
		}
		return s;	
	}

	/**
	 * Sets the host.
	 *
	 * @param player the new host
	 */
	public static void setHost(WeakReference player) {
		// Keeps a strong reference to whatever the weak reference holds at this moment, which may
		// already be null; a null argument leaves the previous host in place.
		if (player != null)
			host = (VideoEngine) player.get();
	}
	
	
	/**
	 * Loads the app info.
	 *
	 * @return the app info
	 */
	private AppSettings loadAppInfo()
	{
		// Built once and cached. A failed package lookup is only printed, leaving the affected
		// fields unset on the cached object, and it is not retried until releaseInstance drops the
		// object.
		if(appInfo == null){
			if (appContext == null)
				throw new NullPointerException();
			if (appInfo == null)
				appInfo = new AppSettings();
			appInfo.packageName = appContext.getPackageName();
			ApplicationInfo applicationinfo;
			PackageInfo packageinfo1;
			try {
				PackageInfo packageinfo = appContext.getPackageManager()
						.getPackageInfo(appContext.getPackageName(), PackageManager.GET_CONFIGURATIONS);
				appInfo.title = packageinfo.versionName;
				appInfo.code = packageinfo.versionCode;
				appInfo.url = appContext.getPackageName();
				appInfo.dataDir = appContext.getFilesDir().getParent();
				try {
					packageinfo1 = appContext
							.getPackageManager().getPackageInfo(
									appContext.getPackageName(),
									0);
					applicationinfo = packageinfo1.applicationInfo;
					appInfo.versionCode = applicationinfo
							.loadLabel(
									appContext.getPackageManager())
							.toString();

					// Side effect: the signing prefix is formatted from localized text 79 and the
					// app label, so it is refreshed whenever app info is rebuilt.
					SignManager.getInstance().prefix =
							String.format(
									ResourceLoader.getLocalizedText(79),
									appInfo.versionCode);
					appInfo.versionName = packageinfo1.versionName;
				} catch (PackageManager.NameNotFoundException namenotfoundexception) {
					namenotfoundexception.printStackTrace();
				}
				// Copies the count from the session, so a session must already be held; init sets
				// one before anything else runs.
				appInfo.count = session.count;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}

		}
		return appInfo;
	}
	
	/**
	 * Gets the app info.
	 *
	 * @return the app info
	 */
	public static AppSettings getAppInfo()
	{
		if(instance != null){
			return instance.loadAppInfo();
		}
		return null;
	}
	
	/**
	 * Gets the session.
	 *
	 * @return the session
	 */
	public static PlayRequest getSession()
	{
		// Creates an empty PlayRequest when none is held; returns null only when there is no
		// instance.
		if(instance != null){
			if (instance.session == null)
				instance.session = new PlayRequest();
			return instance.session;
		}
		return null;
	}
	
	/**
	 * Gets the channel map.
	 *
	 * @return the channel map
	 */
	public static ChannelMap getChannelMap()
	{
		if(instance != null)		
			return instance.channelMap ;
		else
			return null;
	}
	
	/**
	 * Gets the device info.
	 *
	 * @return the device info
	 */
	public static ClientInfo getDeviceInfo()
	{
		if(instance != null){
 			// Computed once per instance and cached; throws if the context is gone.
 			if(instance.deviceInfo == null){
				if(instance.appContext == null)
					throw new NullPointerException();
				if(instance.deviceInfo == null)
					instance.deviceInfo = new ClientInfo();
				DisplayMetrics displayMetrics = new DisplayMetrics();
				((WindowManager) instance.appContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displayMetrics);
				int width = displayMetrics.widthPixels;
				int height = displayMetrics.heightPixels;
				float density = displayMetrics.density;
				int densityDpi = displayMetrics.densityDpi;
				// Resolution is written height first. For example, a display 480 wide and 800 tall
				// gives "800x480".
				instance.deviceInfo.resolution = (new StringBuilder()).append(height).append("x").append(width).toString();
				Log.i(SdkEnvironment.TAG, (new StringBuilder()).append("density=").append(density).toString());
				Log.i(SdkEnvironment.TAG, (new StringBuilder()).append("densityDpi=").append(densityDpi).toString());
				Log.i(SdkEnvironment.TAG, (new StringBuilder()).append("DeviceResolution=").append(instance.deviceInfo.resolution).toString());
				// The threshold 0x25800 is 153600 pixels. An 800x480 screen gives 384000, so level
				// "3"; a 320x240 screen gives 76800, so level "2".
				if(width * height >= 0x25800)
					instance.deviceInfo.screenLevel = "3";
				else
					instance.deviceInfo.screenLevel = "2";
	 			instance.deviceInfo.width = width;
				instance.deviceInfo.height = height;
	 			instance.deviceInfo.manufacturer = Build.MANUFACTURER;
				instance.deviceInfo.osVersion = Build.VERSION.RELEASE;
				instance.deviceInfo.model = Build.MODEL;
				instance.deviceInfo.userId = DataUtils.getUserId(instance.appContext);
				instance.deviceInfo.deviceId = 
						DeviceUtils.getDeviceId(instance.appContext);

  			} 
			return instance.deviceInfo;
		}
		else
		{
			return null;
		}
		

	}
	
 	
	/**
	 * Gets the key value store.
	 *
	 * @return the key value store
	 */
	public static KeyValueStore getKeyValueStore()
	{
		if(instance != null)
		return instance.keyValueStore ;
		else
			return null;
	}
	
	/**
	 * Gets the config json.
	 *
	 * @return the config json
	 */
	public static JSONObject getConfigJson(){
		if(instance != null)
		return instance.configJson;
		else
			return null;
	}
	
	/**
	 * Sets the channel list.
	 *
	 * @param list the new channel list
	 */
	synchronized void setChannelList(ArrayList list)
	{
		// Synchronized with fetchChannels and flushPendingListeners, so the list cannot be
		// replaced while it is being delivered to consumers.
		channelList = list;
	}
	
	/**
	 * Sets the extra channels.
	 *
	 * @param list the new extra channels
	 */
	public final void setExtraChannels(ArrayList list)
	{
 		extraChannels = list;	
	}
	
	/**
	 * Gets the channel list.
	 *
	 * @param listener the listener
	 * @return the channel list
	 */
	private synchronized ArrayList fetchChannels(ChannelListConsumer listener)
	{
		Log.e(TAG, "getChannelList");
		// Only a missing list triggers a load. An existing list is returned directly, and the
		// listener is not called.
		if(channelList == null){
  
 			// Requests already pending on the shared network manager are dropped before the list
 			// request is queued.
 			getUrlCache().cancelRequests();
			// Without the drawable loader from initServices no request is sent, but the listener
			// is still queued and waits until a list is set.
			if(adManager != null)
			{
				ListenerHolder holder = new ListenerHolder((byte) 0);
				holder.listener = channelListListener;
				// Request type 16 targets the live-list URL. The holder carries
				// channelListListener so that the response reaches ChannelListCallback.onListed.
				HttpRequest imageRequest = new HttpRequest(16
					, ApiUrls.getLiveListUrl(), adManager.responseCallback);
				imageRequest.handler = holder;
				if(adManager.networkManager != null)
					adManager.networkManager.addRequest(imageRequest);
			}
			if(pendingListeners == null)
				pendingListeners = new ArrayList();
			if(listener != null)
				pendingListeners.add(listener);
		}
		// Returns null while a load is outstanding; the consumer receives the list later through
		// flushPendingListeners.
		return channelList;
	}
	
	/**
	 * Gets the channel list.
	 *
	 * @param listener the listener
	 * @return the channel list
	 */
	public static ArrayList requestChannels(ChannelListConsumer listener)
	{
	    // Without an instance, callers get a fresh empty list and the listener is never
	    // registered.
	    return instance != null? instance.fetchChannels(listener): new ArrayList();
	}
	
	/**
	 * Gets the extras.
	 *
	 * @return the extras
	 */
	public static HashMap getExtras()
	{
		if(instance == null)
			return null;
		else
			return instance.extras;
	}
		
 	/**
	 * Gets the config.
	 *
	 * @return the config
	 */
	public static SdkConfig getConfig()
	{
	    return config;
	}
	
	/**
	 * Gets the epg updater.
	 *
	 * @return the epg updater
	 */
 
	public static EpgUpdateManager getEpgUpdater()
	{
		// Returns null without an instance; otherwise it keeps returning the same updater until
		// releaseInstance drops it when the count reaches zero.
		if(instance != null){
 			if(instance.epgUpdater == null){
				// The listener is the url cache; initServices joins it when the cache is made later.
				instance.epgUpdater = new EpgUpdateManager(instance.appContext);
				instance.epgUpdater.networkManager = getUrlCache();
			}
			return instance.epgUpdater;
		} 
		else 
			return null;
   
	}
	
	/**
	 * Gets the url cache.
	 *
	 * @return the url cache
	 */
	public static NetworkManager getUrlCache()
	{
		if(instance != null)
			return instance.urlCache;
		else
			return null;
	}
	
	/**
	 * Gets the ad manager.
	 *
	 * @return the ad manager
	 */
 
	public static DrawableLoader getAdManager()
	{
		if(instance != null)
		 return instance.adManager;
		else
			return null;
	}
	

	
	/**
	 * Inits the services.
	 */
	private synchronized void initServices()
	{
		// Every call raises instanceCount, even a repeat init on the same instance.
		// releaseInstance reaches zero only after as many releases, or when shutdown forces the
		// count.
		if (appContext == null)
			throw new NullPointerException();
		instanceCount++;
		if (urlCache == null)
			urlCache = new NetworkManager();
		// Rebinds an existing EPG updater, created earlier in init by getEpgUpdater, to the
		// current network manager.
		if (epgUpdater != null)
			epgUpdater.networkManager = urlCache;
 		if (urlCache != null)
 		{
 			NetworkManager manager = urlCache;
 			synchronized(manager.lock)
 			{
 				// Clearing released under the manager's own lock reopens a manager that
 				// releaseInstance had marked as released.
 				manager.released = false;
 			}
 		}
 		// The drawable loader shares the same network manager, so the requests sent by
 		// fetchChannels go through it.
 		if(adManager == null)
		{
			adManager = new DrawableLoader(appContext);
			adManager.networkManager = urlCache;
		}
	}
	
	/**
	 * Check all channel url.
	 */
	public static void checkChannelUrls() {
		Log.i(TAG, "checkAllChannelUrl ");
		// Runs only with a live instance and an available network, and fetches the user info
		// object at most once until releaseInstance clears configJson.
		if ((instance != null)
				&& UiUtils.isNetworkAvailable(instance.appContext)) {
			if ((instance.configJson == null)
					) {
				instance.configJson = DeviceUtils.getUserInfoObject(
						getAppInfo(), getUrlCache());

			}
		}
	}
	
	/**
	 * Release instance.
	 */
	private synchronized void releaseInstance()
	{
		 		// These steps run on every release: the config JSON, the app-info flag and channel
		 		// info, and the signing state are cleared each time.
		 		instanceCount--;
				Log.i(TAG, new StringBuilder("instance count : ").append(instanceCount).toString());
				configJson = null;
				if(appInfo != null){
					appInfo.enabled = false;
					appInfo.channelInfo = null;
				}
				SignManager.getInstance().reset();
		// Shared services are torn down only when the count reaches zero.
		if(instanceCount == 0)
		{
			Log.i(TAG, (new StringBuilder()).append("set tracker to null. application=").append(this).toString());
			if(epgUpdater != null)
			{
				epgUpdater.refreshHandler.removeMessages(1);
				epgUpdater.context.unregisterReceiver(epgUpdater.refreshReceiver);
				epgUpdater.toggleAutoRefresh(false);
				epgUpdater.lastRefreshTime = 0L;
				epgUpdater.epgJson = null;
				epgUpdater.registered = true;
  				if(epgUpdater.epgList != null)
  					epgUpdater.epgList.clear();
	 			epgUpdater = null;
			}
			if(urlCache != null){
				NetworkManager urlCacheHandler = urlCache;
 				// The released flag and the worker teardown are handled under the manager's lock,
 				// the same lock initServices uses to clear the flag.
 				synchronized(urlCacheHandler.lock)
	    		{
	 				urlCacheHandler.released = true;
 	    			if(urlCacheHandler.worker != null)
	    			{
	 					urlCacheHandler.worker.terminate();
	 					urlCacheHandler.worker = null;
	    			}
	    			urlCacheHandler.cancelRequests();
	    			if(urlCacheHandler.requests != null)
	    				urlCacheHandler.requests.clear();
 	    		}
				urlCache = null;
			}

				
			if(adManager != null){
				// Deletes the ad and channel XML cache folders under the app cache directory, and
				// clears the key-value store's cache, before dropping the loader.
				FileUtils.delete((new StringBuilder()).append(adManager.context.getCacheDir().getAbsolutePath()).append("/ad/").toString());
				KeyValueStore.getInstance().clearCache();
 				FileUtils.delete((new StringBuilder()).append(adManager.context.getCacheDir().getAbsolutePath()).append("/xml/cnl/").toString());
				adManager = null;
			}
			if(keyValueStore != null)
				keyValueStore.release();
			if(diskCache != null)
				diskCache.release();

		}
		// Everything from here runs on every release. The channel list, the static view and ad
		// slots, the channel map and the cached info objects are cleared even while other inits
		// are still counted.
		if(channelList != null){
			channelList.clear();
			channelList = null;
		}
		clearFloating();
		clearOverlay();
		clearBanner();
		splashAd = null;
		interstitialAd = null;
		overlayAd = null;
		pinnedAd = null;
		// The map is reset first, then its channel and info fields are nulled while holding the
		// map's own monitor.
		if(channelMap != null)
		{
			channelMap.reset();
			synchronized(channelMap)
			{
				channelMap.channels = null;
				channelMap.infoMap = null;
			}
			channelMap = null;
		}


		userAgent = null;
		appInfo = null;
		deviceInfo = null;
		session = null;
	}
	
	/**
	 * Run config load.
	 */
	public static void runConfigLoad()
	{
		// startupSent makes this run at most once per instance. A call made with no network does
		// not set the flag, so a later call can still start the task.
		if (instance != null
				&& (UiUtils.isNetworkAvailable(instance.appContext))
				&& (!instance.startupSent)) {
			instance.startupSent = true;
			new ConfigLoadTask((byte) 0).execute(new Void[0]);
		}
	}
	
	/**
	 * Next request id.
	 *
	 * @return the int
	 */
	public static int nextRequestId()
	{

		// Returns the current counter, then advances it: the first call gets 0 and the next gets
		// 1. Without an instance it returns 0 and counts nothing.
		int i = 0;
		if(instance != null){
			i = instance.requestCount;
			instance.requestCount = i + 1;
		}
		return i;
	}
	
	/**
	 * Flush pending listeners.
	 */
	final synchronized void flushPendingListeners()
	{
		// Delivers only once a list exists. Each queued consumer gets the same list in queue
		// order, and the queue is then emptied, so a consumer is called once for each time it was
		// queued.
		if(pendingListeners != null && channelList != null)
		{
			for(int i = 0; i < pendingListeners.size(); i++)
				((ChannelListConsumer)pendingListeners.get(i)).onChannelsLoaded(channelList);
	
			pendingListeners.clear();
		}
	}
	
	/**
	 * Gets the context.
	 *
	 * @return the context
	 */
	public static Context getContext()
	{
		if(instance != null)
			return instance.appContext;
		else
			return null;
	}
	
	/**
	 * Sets up the environment.
	 *
	 * @param application the application
	 * @param params the params
	 */
	public static void init(Context application, PlayRequest params)
	{
		Log.i(TAG, "GalmevelPlayerSDK-Version1.2.2");
		// Runs under the class lock shared with shutdown, play, collectChannelInfos and
		// getChannelCacheInstance, so setup and teardown never interleave.
		synchronized (lock) {
			SdkEnvironment host;
			// Only the first call builds the instance. Later calls skip straight to receiver
			// registration, the CPU probe and initServices.
			if (instance == null) {
				host = new SdkEnvironment(application);
				instance = host;
			
 				// The caller's params object becomes the session and has the user id written into
 				// it.
 				instance.session = params;
				params.userId = DataUtils.getUserId(application);
				instance.session = params;
				host = instance;
				Log.d(TAG, "onCreate");
				if (host.appContext == null)
				throw new NullPointerException();
				// The statistics sender is stored in Analytics and sends the start event; shutdown
				// later sends the exit event and closes it.
				Analytics.sender = StatisticsManager
						.getInstance(host.appContext);
				(Analytics.sender = StatisticsManager
						.getInstance(host.appContext)).sendStartEvent();
				long longValue;
				long lastLogin;
				SharedPreferences sharedpreferences;
				Calendar calendar;
				SharedPreferences.Editor editor;
				ApiUrls.initUrls(host.appContext);
				// The stores are initialised with the context before anything reads them,
				// including the CpuInfoThread started below.
				host.keyValueStore.init(host.appContext);
				host.diskCache.init(host.appContext);
				// Fills the cached user-agent string now, so later getUserAgent calls skip the
				// WebView.
				getUserAgent();
				sharedpreferences = host.appContext.getSharedPreferences("adLogin", Context.MODE_PRIVATE);
				// Midnight of the current local day: hour, minute, second and millisecond are
				// zeroed, so every start on the same day yields the same value.
				calendar = Calendar.getInstance();
				calendar.set(Calendar.HOUR_OF_DAY, 0);
				calendar.set(Calendar.MINUTE, 0);
				calendar.set(Calendar.SECOND, 0);
				calendar.set(Calendar.MILLISECOND, 0);
				longValue = calendar.getTimeInMillis();

				// On the first start, stores that day value under lastLogin in the "adLogin"
				// preferences; afterwards it is rewritten only when the day has changed.
				if (!sharedpreferences.contains("lastLogin")) {
					Log.e(TAG, "\u7B2C\u4E00\u6B21\u542F\u52A8\uFF0C\u5B58\u50A8\u5F53\u524D\u65F6\u95F4\u4F5C\u4E3Alastlogin");
					editor = sharedpreferences.edit();
					editor.putLong("lastLogin", longValue);
					editor.commit();
				} else {
				    lastLogin = sharedpreferences.getLong("lastLogin", 0);
					if(lastLogin != longValue){
						editor = sharedpreferences.edit();
						editor.putLong("lastLogin", longValue);
						editor.commit();
					}
				}
				// The channel map must exist before collectChannelInfos adds channels to it.
				host.channelMap = new ChannelMap();
				new StartupTask(host, (byte) 0).execute(new Void[0]);
				EpgUpdateManager eg =
				getEpgUpdater();
				longValue = System.currentTimeMillis();
				// By operator precedence this reads: no EPG JSON, or a previous request (time
				// above 0) more than 1200000 ms (20 minutes) ago, or the registered flag set. Any
				// one of these turns auto-refresh on.
				if(eg.epgJson == null || 
						(eg.lastRequestTime > 0) 
						&& (longValue - eg.lastRequestTime > 1200000)
						|| eg.registered)
					eg.toggleAutoRefresh(true);
				eg.registered = false;
				instance.session.icon = application.getApplicationInfo().icon;
				Log.i(TAG, (new StringBuilder())
						.append("setUp() token=")
						.append(getSession().token)
						.toString());
				// Starts the push service with the session token and the application icon read
				// just above.
				PushMessageService.startPushServiceWithKey(
						application,
						instance.session.token,
						instance.session.icon);
				
		 			
			}
			// Outside the first-call branch, so receivers are registered once per instance even if
			// init repeats; shutdown unregisters them and clears the flag.
			if(!instance.receiversRegistered)
			{
                instance.appContext.registerReceiver(instance.videoReceiver, new IntentFilter("galmevel.Media.VideoEngine"));
                instance.appContext.registerReceiver(instance.audioReceiver, new IntentFilter("galmevel.Media.AudioEngine"));
				instance.receiversRegistered = true;
			}
  			(new CpuInfoThread()).start();
			// Runs on every call, raising instanceCount each time.
			instance.initServices();
		}
  
	}
	
	/**
	 * Clean up.
	 */
	public static void shutdown()
	{
		// Uses the same lock as init, so a shutdown cannot run in the middle of setup.
		synchronized (lock) {
			if (instance != null) {
 				(Analytics.sender = StatisticsManager
						.getInstance(getContext())).sendExitEvent();
				if (Analytics.sender != null) {
	 				Analytics.sender.close();
					Analytics.sender = null;
				}

				if (instance.receiversRegistered) {
					instance.appContext.unregisterReceiver(instance.videoReceiver);
					instance.appContext.unregisterReceiver(instance.audioReceiver);
					instance.receiversRegistered = false;
				}

				// The instance is dropped here, so its shared services go whatever the init count.
				instance.instanceCount = 1;
				instance.releaseInstance();
				// Clearing the context after the release makes StartupTask skip its work if it
				// runs later.
				instance.appContext = null;
				instance = null;
			}
		}

	}
	
	/** The video receiver. */

	BroadcastReceiver videoReceiver = new VideoFinishReceiver(this);
 	
	/** The audio receiver. */

	BroadcastReceiver audioReceiver = new AudioFinishReceiver(this);
	
	private boolean adShown;
	
	private boolean startupSent = false;
	

	/**
	 * Resets the overlay view slot, its params and its offset together.
	 */
	public static void clearOverlay() {
		overlayView = null;
		overlayParams = null;
		overlayOffset = 0;
	}

	public static int getScreenMode() {
		return screenMode;
	}

	public static boolean isFullScreen() {
		return fullScreen;
	}

	public static ViewGroup getOverlayView() {
		return overlayView;
	}

	public static int getOverlayOffset() {
		return overlayOffset;
	}

	public static RelativeLayout.LayoutParams getOverlayParams() {
		return overlayParams;
	}

	public static int getLayoutFlags() {
		return layoutFlags;
	}

	public static void clearBanner() {
		bannerView = null;
		bannerParams = null;
	}

	public static ViewGroup getBannerView() {
		return bannerView;
	}

	public static RelativeLayout.LayoutParams getBannerParams() {
		return bannerParams;
	}

	public static void clearOverlayAd() {
		overlayAd = null;
	}

	public static OverlayAd getOverlayAd() {
		return overlayAd;
	}

	public static void clearPinnedAd() {
		pinnedAd = null;
	}

	public static PinnedAd getPinnedAd() {
		return pinnedAd;
	}

	public static void clearFloating() {
		floatingView = null;
		floatingParams = null;
	}
	
	public static ViewGroup getFloatingView() {
		return floatingView;
	}
	

	public static RelativeLayout.LayoutParams getFloatingParams() {
		return floatingParams;
	}

	

	
	public static void clearSplashAd() {
		splashAd = null;
	}
	

	public static SplashAd getSplashAd() {
		return splashAd;
	}

	

	
	public static void clearInterstitialAd() {
		interstitialAd = null;
	}
	

	public static InterstitialAd getInterstitialAd() {
		return interstitialAd;
	}
		
	
	/**
	 * Collects the channel infos of the video list.
	 *
	 * @return the channel infos
	 */
	public static ArrayList collectChannelInfos(){
		// Returns one entry per fetched channel, in fetch order. The list is empty when nothing is
		// fetched or no instance exists.
		ArrayList<ChannelInfo> channelInfos = new ArrayList<ChannelInfo>();
		// The fetch runs before the lock is taken, so the lock is held only while channels are
		// added to the map.
		ArrayList<Channel> channels = DeviceUtils.getVideoList(getUrlCache());
 		synchronized (lock) {
			if (channels != null) {
				if (instance != null) {
					for (Channel channel:channels) {
						instance.channelMap
								.addChannel(channel);
						ChannelMap map = instance.channelMap;
						ChannelInfo channelInfo = null;
						if (map.infoMap != null)
							channelInfo = (ChannelInfo) map.infoMap.get(String.valueOf(channel.id));
						channelInfos.add(channelInfo);
						Log.i(TAG, new StringBuilder("dchannel.id=")
								.append(channelInfo.id).append(" ")
								.append(channelInfo.name).toString());
					}
				}
			}
		}
	 return channelInfos;
	}
	
	public static ChannelCache getChannelCacheInstance(){
		 	// Read under the class lock so that it sees the instance exactly as init and shutdown
		 	// set or cleared it.
		 	synchronized(SdkEnvironment.lock)
		     {
				if(instance != null)
		    		return instance.channelCache;
		    	else
		    		return null;
		     }
	}
	
	public static void setEventListener(PlayerListener cehandler){
        eventListener  = cehandler;
     }
	
	
	public static void checkStatsListener(){
    	if (statsListener != null) {
    	}
	}
	
	public static void setVideoActivity(VideoActivity activity) {
		videoActivity = activity;
	}
	
	public static void checkLogListener(){
		if (logListener != null) {
		}
	}

	/**
	 * Called when the server refuses a channel-links request as bad (HTTP 400), which happens
	 * when the signed request sent with it is not accepted. The request then yields no links; this
	 * records the refusal.
	 */
	public static void handleBadRequest() {
		Log.e(TAG, "channel links request refused (400): signed request not accepted");
	}
	
	public static void play(Activity activity, Channel videoParams) {
        synchronized (lock) {
            if (instance != null) {
                // playMode 1 and 4 ask for confirmation through a dialog whose action launches
                // playback; every other mode plays at once. Without an instance nothing happens.
                switch (videoParams.playMode) {
                default:
                    launchPlayback(activity, videoParams);
                    break;
                case 1:
                case 4:
                    Log.e(TAG, "startPlay ");
                    Dialog dialog = UiUtils.showUpdateDialog(activity,
                            new PlayConfirmAction(activity,
                                            videoParams));
                    // The dialog is shown only if one was built and the activity is not finishing.
                    if (dialog != null && !activity.isFinishing())
                        dialog.show();
                    break;
                }
            }
        }
    }
	
    static void launchPlayback(Activity activity, Channel channel) {
        // Delegates to PlayUtils.playChannel with a null second argument. This path is also
        // reached from PlayConfirmAction after the user confirms.
        int result = PlayUtils.playChannel(channel, null,
                activity);
        if (result == 0) {
        }
    }

}
