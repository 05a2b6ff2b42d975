/*
 * Runs a PollingClient against a push endpoint inside an Android service. The static start helpers
 * only start the service when there is an active network, packing user id, request interval, app
 * key and icon id as extras. onStartCommand reads those extras back, applies each one that differs
 * from its "unset" value, then starts the client. onCreate first gathers screen, device and
 * package details into ClientInfo and AppSettings, builds the client, adds pushCallback as a
 * listener and sets a WebView user agent. onDestroy stops the client and releases PushAnalytics,
 * and static getters expose private state to other classes.
 */
package galmevel.push;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import unnamed.PushAnalytics;
import unnamed.AppSettings;
import unnamed.ClientInfo;
import unnamed.DataUtils;
import unnamed.PollingClient;
import unnamed.PushListener;
import unnamed.PushListenerGroup;
import unnamed.PushNotifier;
import unnamed.ServiceBridge;
import unnamed.ServiceControl;
import unnamed.DeviceUtils;

public class PushMessageService extends Service {

	public static final int NOTIFICATION_ID = 6666;

	public PushMessageService() {
		// -1 means no icon was given; onStartCommand overwrites it only with a value other than
		// -1.
		iconResourceId = -1;
	}

	private PollingClient pushClient;

	/**
	 * pushCallback is added to the client's listener group in onCreate; serviceBinder is what
	 * onBind returns.
	 */
	PushListener pushCallback = new PushNotifier(this);
	ServiceControl serviceBinder = new ServiceBridge(this);

	private String appName;
	private int iconResourceId;

	public static final void startPushService(Context c) {
		// Interval -1 and icon -1 are the "unset" values, and a null key leaves the client's
		// channelKey unchanged.
		startPushServiceInternal(c, -1, null, -1);
	}

	public static final void stopPushService(Context c) {
		Intent i = new Intent(c, PushMessageService.class);
		c.stopService(i);
	}

	public static final boolean startPushServiceWithKey(Context c, String appKey,
			int iconId) {
		return startPushServiceInternal(c, -1, appKey, iconId);
	}

	public static final boolean startPushServiceWithInterval(Context c, int interval) {
		return startPushServiceInternal(c, interval, null, -1);
	}

	private static final boolean startPushServiceInternal(Context c, int interval,
			String appKey, int iconId) {
		ConnectivityManager manager = (ConnectivityManager) c.getSystemService(
				Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when no network is active; then no intent is sent and
		// false is returned.
		NetworkInfo info = manager.getActiveNetworkInfo();
		if (info != null) {
			Intent intent = new Intent(c, PushMessageService.class);
			// user_id is always -1 from these helpers, so onStartCommand never calls setLoginState
			// for them.
			intent.putExtra("user_id", -1);
			// Only startPushServiceWithInterval passes a real value; onStartCommand applies it
			// only when above 0.
			intent.putExtra("request_interval", interval);
			intent.putExtra("app_key", appKey);
			intent.putExtra("icon_resource_id", iconId);
			c.startService(intent);
			return true;
		}
		else
			return false;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		AppSettings appInfo = buildAppInfo();
		ClientInfo clientInfo = new ClientInfo();

		DisplayMetrics dm = new DisplayMetrics();
		// "window" is the value of Context.WINDOW_SERVICE.
		WindowManager windowManager = (WindowManager) getSystemService("window");
		windowManager.getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		int height = dm.heightPixels;

		// Height comes first, so a 480 wide, 800 high screen gives "800x480".
		clientInfo.resolution = height + "x" + width;

		int pixels = height * width;
		String scale;
		// The threshold is 320 * 480 = 153600 pixels: 480x800 = 384000 gives "3", 240x320 = 76800
		// gives "2".
		if (pixels >= 320 * 480) {
			scale = "3";
		}
		else {
			scale = "2";
		}

		clientInfo.screenLevel = scale;

		clientInfo.width = width;
		clientInfo.height = height;

		clientInfo.manufacturer = Build.MANUFACTURER;
		clientInfo.osVersion = Build.VERSION.RELEASE;
		clientInfo.model = Build.MODEL;

		clientInfo.deviceId = DeviceUtils.getDeviceId(this);
		clientInfo.imei = DataUtils.getImei(this);
		// A null or empty IMEI is replaced by "NOIMEI", so the field is never empty.
		if (clientInfo.imei == null || clientInfo.imei.length() == 0) {
			clientInfo.imei = "NOIMEI";
		}
		clientInfo.userId = DataUtils.getUserId(this);

		pushClient = new PollingClient("http://push.service.example/push", appInfo, clientInfo);
		// The group is created only if the client left it null, so the add below has a target.
		if (pushClient.listeners == null) {
			pushClient.listeners = new PushListenerGroup();
		}
		pushClient.listeners.add(pushCallback);

		// The WebView is built only to read its default user-agent string; onCreate runs on the
		// main thread, which WebView needs.
		WebSettings settings = new WebView(this).getSettings();
		String userAgent = settings.getUserAgentString();

		pushClient.userAgent = userAgent;

		PackageManager pm = getPackageManager();
		CharSequence name = pm.getApplicationLabel(getApplicationInfo());
		// If the label is null, appName stays null and getAppName returns null.
		if (name != null) {
			appName = name.toString();
		}

		PushAnalytics.init(this);
	}

	private AppSettings buildAppInfo() {
		AppSettings appInfo = new AppSettings();

		PackageManager pm = getPackageManager();
		try {
			PackageInfo packageInfo = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_CONFIGURATIONS);
			// On NameNotFoundException these fields keep the AppSettings defaults; the returned
			// object is never null.
			appInfo.loginState = 0;
			appInfo.title = packageInfo.versionName;
			// title holds the versionName and url holds the package name.
			appInfo.url = getPackageName();
		} catch (PackageManager.NameNotFoundException e) {
			// Ignore, is it possible?
		}
		return appInfo;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		if (pushClient != null) {
			pushClient.stop();
		}

		PushAnalytics.release();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		int userId = -1;
		int delay = -1;
		String channelKey = null;
		int resId = -1;

		// The system can restart the service with a null intent; then every value keeps its unset
		// default and only start() runs.
		if (intent != null) {
			userId = intent.getIntExtra("user_id", -1);
			delay = intent.getIntExtra("request_interval", -1);
			channelKey = intent.getStringExtra("app_key");
			resId = intent.getIntExtra("icon_resource_id", -1);
		}

		// Any id from 0 up is applied; the start helpers always send -1, so they never reach this
		// call.
		if (userId >= 0)
			pushClient.setLoginState(userId);
		if (delay > 0) {
			pushClient.retryDelay = delay;
		}
		if (channelKey != null) {
			pushClient.channelKey = channelKey;
		}
		if (resId != -1) {
			this.iconResourceId = resId;
		}
		// Polling starts once the key is in: a poll thread without one sleeps 300 s at a time.
		pushClient.start();

		// Returns the start mode chosen by the Service base class.
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return serviceBinder;
	}

	/**
	 * These static accessors let other classes read the service's private fields.
	 */
	public static PollingClient getPushClient(PushMessageService service) {
		return service.pushClient;
	}

	public static int getIconResourceId(PushMessageService service) {
		return service.iconResourceId;
	}

	public static String getAppName(PushMessageService service) {
		return service.appName;
	}
}
