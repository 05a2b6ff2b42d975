/*
 * Registers a receiver for a private broadcast action when constructed, and
 * toggleAutoRefresh(true) then schedules a repeating AlarmManager broadcast of that same action,
 * so each tick reaches the receiver. toggleAutoRefresh(false) cancels only the pending intent
 * created by an earlier toggleAutoRefresh(true). The constructor must have run with a non-null
 * context before the alarm is switched on, because the toggle reads that context.
 */
package galmevel.manager;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import java.util.ArrayList;

import org.json.JSONObject;

import unnamed.EpgRefreshHandler;
import unnamed.HttpSender;
import unnamed.DeviceUtils;

public final class EpgUpdateManager {
	private static final String REFRESH_EPG = "refreshEpgObj";
	/**
	 * 5 * 60 * 1000 = 300000 ms, so the default period is five minutes.
	 */
	public static final int EPG_AUTO_REFRESH_INTERVAL = 5 * 60 * 1000;

	public Context context;
	public EpgRefreshReceiver refreshReceiver;
	public boolean registered;
	public int cacheVersion;
	public long lastRefreshTime;
	public long lastRequestTime = 0;
	public int refreshInterval = EPG_AUTO_REFRESH_INTERVAL;

	public JSONObject epgJson;
	public ArrayList epgList, pendingEpgs;
	public boolean refreshing;

	private AlarmManager alarmManager;
	private PendingIntent refreshIntent;

	public Handler refreshHandler = new EpgRefreshHandler(this);
	public HttpSender networkManager;

	public EpgUpdateManager(Context context) {
		// With a null context nothing is registered: context stays null and registered stays
		// false.
		if (context == null)
			return;
		this.context = context;
		cacheVersion = DeviceUtils.getUserType();

		// intent-filter
		IntentFilter filter = new IntentFilter(REFRESH_EPG);
		refreshReceiver = new EpgRefreshReceiver(this);
		context.registerReceiver(refreshReceiver, filter);
		registered = true;
	}

	// start && stop
	public final void toggleAutoRefresh(boolean on) {
		if (on) {
			alarmManager = (AlarmManager) context
					.getSystemService(Context.ALARM_SERVICE);

			Intent intent = new Intent(REFRESH_EPG);
			// The broadcast action equals the filter registered in the constructor, so each alarm
			// tick reaches refreshReceiver.
			refreshIntent = PendingIntent.getBroadcast(context, 0, intent, 0);

			// The first trigger time is the current time, so a broadcast fires at once, then every
			// refreshInterval ms; RTC alarms do not wake a sleeping device. refreshInterval is
			// read only here, so a new value applies from the next toggleAutoRefresh(true).
			alarmManager.setRepeating(AlarmManager.RTC, System
					.currentTimeMillis(), refreshInterval, refreshIntent);
		}
		else if (alarmManager != null && refreshIntent != null) {
			// Only the alarm is cancelled; refreshReceiver stays registered.
			alarmManager.cancel(refreshIntent);
		}
	}
}
