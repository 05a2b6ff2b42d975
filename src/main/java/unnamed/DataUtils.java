/*
 * Static helpers for building statistics records: timestamp strings, device and app identifiers,
 * network details and a Map-to-JSON conversion. Most identifier getters share one pattern against
 * the "shared_preferences_data_statistics" preferences file: return the stored value if present,
 * otherwise compute it and store it only when it is non-empty. An empty result comes back as
 * "none" and is not stored. Network type, extra info and language can change while the app runs,
 * so they are read fresh on every call. formatTime produces exactly the pattern that
 * secondsBetween parses, so the two work together.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public final class DataUtils {
    /**
     * Builds a compact local-time stamp: the year followed by two-digit month, day, hour, minute
     * and second, with no separators. For 7 March at 09:05:04 the part after the year is
     * "0307090504"; each field below 10 gets a leading "0".
     */
    public static String currentDateTimeString() {
        StringBuilder result = new StringBuilder();

        long millis = System.currentTimeMillis();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;  // month from 0 to 11
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);
        result.append(year);
        if (month < 10) {
            result.append("0").append(month);
        } else {
            result.append(month);
        }
        if (day < 10) {
            result.append("0").append(day);
        } else {
            result.append(day);
        }
        if (hour < 10) {
            result.append("0").append(hour);
        } else {
            result.append(hour);
        }
        if (minute < 10) {
            result.append("0").append(minute);
        } else {
            result.append(minute);
        }
        if (second < 10) {
            result.append("0").append(second);
        } else {
            result.append(second);
        }

        return result.toString();
    }

    /**
     * Current time in the formatTime layout.
     */
    public static String nowString() {
        return formatTime(System.currentTimeMillis());
    }

    /**
     * Formats a millisecond instant in the default time zone as "yyyy-MM-dd HH:mm:ss:SSS", with a
     * colon rather than a dot before the milliseconds. For example, 9:05:04 plus 7 ms ends in "
     * 09:05:04:007".
     */
    public static String formatTime(long millis) {
        StringBuilder result = new StringBuilder();

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;  // month from 0 to 11
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);
        int ms = calendar.get(Calendar.MILLISECOND);

        result.append(year);
        if (month < 10) {
            result.append("-0").append(month);
        } else {
            result.append("-" + month);
        }

        if (day < 10) {
            result.append("-0").append(day);
        } else {
            result.append("-" + day);
        }

        if (hour < 10) {
            result.append(" 0").append(hour);
        } else {
            result.append(" " + hour);
        }

        if (minute < 10) {
            result.append(":0").append(minute);
        } else {
            result.append(":" + minute);
        }

        if (second < 10) {
            result.append(":0").append(second);
        } else {
            result.append(":" + second);
        }

        // Milliseconds are padded to three digits: 7 becomes ":007", 45 becomes ":045" and 450
        // stays ":450".
        if (ms < 10) {
            result.append(":00").append(ms);
        } else if (ms < 100) {
            result.append(":0" + ms);
        } else {
            result.append(":" + ms);
        }

        return result.toString();
    }

    /**
     * 返回从开始到结束相差的秒数字符串
     *
     * @param start "yyyy-MM-dd HH:mm:ss:SSS"
     * @param end   "yyyy-MM-dd HH:mm:ss:SSS"
     */
    public static String secondsBetween(String start, String end) {
        // Parses both strings with the pattern formatTime emits and divides the millisecond
        // difference by 1000.0. A 1500 ms gap gives "1.5" and a 60000 ms gap gives "60.0"; an end
        // before the start gives a negative value.
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
        StringBuilder builder = null;

        try {
            Date dStart = format.parse(start);
            Date dEnd = format.parse(end);
            double second = (dEnd.getTime() - dStart.getTime()) / 1000.0;
            builder = new StringBuilder();
            builder.append(second);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return builder.toString();
    }

    /* generate a random number, range is 0 to 999 */
    public static int randomInt() {
        // A new Random is created on each call.
        return new Random().nextInt(1000);
    }

    /**
     * Reads the "marketId" entry from the application's manifest meta-data and caches it under
     * "marketid". When the application has no meta-data bundle, the result is null and nothing is
     * stored, so each later call tries again.
     */
    public static String getMarketId(Context context) {
        String marketId = null;
        SharedPreferences sharedPreferences = context.getSharedPreferences("shared_preferences_data_statistics", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor;

        marketId = sharedPreferences.getString("marketid", null);

        if (null == marketId) {
            Bundle appInfo = context.getApplicationInfo().metaData;

            if (null != appInfo) {
                marketId = appInfo.getString("marketId");

                // An empty or missing value becomes "none", which is not persisted.
                if (TextUtils.isEmpty(marketId)) {
                    marketId = "none";
                } else {
                    // commit writes synchronously, so the value is on disk before the method
                    // returns.
                    editor = sharedPreferences.edit();
                    editor.putString("marketid", marketId);
                    editor.commit();
                }
            }
        }

        return marketId;
    }

    /**
     * get application version name.
     */
    public static String getAppVersion(Context context) {
        // Returns the package's versionName, or "none" if it is empty. The value is not cached,
        // and it stays null if the package lookup fails.
        String appVersion = null;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);

            if (null != packageInfo) {
                appVersion = packageInfo.versionName;
                if (TextUtils.isEmpty(appVersion)) {
                    appVersion = "none";
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appVersion;
    }

    /**
     * Generates a per-installation id once and persists it under "userid", so it survives restarts
     * until the app data is cleared.
     */
    public static String getUserId(Context context) {
        String userId = null;
        SharedPreferences sharedPreferences = context.getSharedPreferences("shared_preferences_data_statistics", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor;

        userId = sharedPreferences.getString("userid", null);

        if (null == userId) {
            // The seed is the current millisecond count with a 0–999 random number appended as
            // text. UUID.nameUUIDFromBytes turns its UTF-8 bytes into a name-based (version 3,
            // MD5) UUID string.
            String cal = "" + System.currentTimeMillis() + DataUtils.randomInt();
            try {
                userId = UUID.nameUUIDFromBytes(cal.getBytes("UTF-8")).toString();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            // If encoding failed, userId is still null here; TextUtils.isEmpty treats null as
            // empty, so "none" is returned and not stored.
            if (TextUtils.isEmpty(userId)) {
                userId = "none";
            } else {
                editor = sharedPreferences.edit();
                editor.putString("userid", userId);
                editor.commit();
            }
        }

        return userId;
    }

    /**
     * 分辨率，初始化时读取
     */
    public static String getResolution(Context context) {
        // Size of the default display as width "x" height in pixels, read once and cached under
        // "resolution". Because it is stored on the first call, it reflects the orientation at
        // that moment.
        String resolution = null;
        SharedPreferences prefs = context.getSharedPreferences("shared_preferences_data_statistics", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor;

        resolution = prefs.getString("resolution", null);

        if (null == resolution) {
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics metrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(metrics);

            // The pixel counts are already physical, e.g. "720x1280". This string is never empty,
            // so it is always stored.
            resolution = metrics.widthPixels + "x" + metrics.heightPixels;
            if (TextUtils.isEmpty(resolution)) {
                resolution = "none";
            } else {
                editor = prefs.edit();
                editor.putString("resolution", resolution);
                editor.commit();
            }
        }

        return resolution;
    }

    /**
     * 读取网络类型
     */
    public static String getNetworkType(Context context) {
        // Type name of the active network, read on every call. Returns null when there is no
        // active network and "none" when the name is empty.
        String networkType = null;
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeInfo = manager.getActiveNetworkInfo();

        if (null != activeInfo) {
            networkType = activeInfo.getTypeName();
            if (TextUtils.isEmpty(networkType)) {
                networkType = "none";
            }
        }

        return networkType;
    }

    /**
     * NetworkInfo的access point，只读取不存储
     */
    public static String getNetworkExtraInfo(Context context) {
        // Follows the same null and "none" rules as getNetworkType.
        String extraInfo = null;
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeInfo = manager.getActiveNetworkInfo();

        if (null != activeInfo) {
            extraInfo = activeInfo.getExtraInfo();
            if (TextUtils.isEmpty(extraInfo)) {
                extraInfo = "none";
            }
        }

        return extraInfo;
    }

    /**
     * mac地址只读取第一次
     */
    public static String getMacAddress(Context context) {
        // Wi-Fi MAC address, cached under "mac" once a non-empty value is read. Returns null when
        // the Wi-Fi manager gives no connection info.
        String macAddress = null;
        SharedPreferences prefs = context.getSharedPreferences("shared_preferences_data_statistics", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor;

        macAddress = prefs.getString("mac", null);

        if (null == macAddress) {
            WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = manager.getConnectionInfo();

            if (null != info) {
                //获得MAC地址
                macAddress = info.getMacAddress();

                if (TextUtils.isEmpty(macAddress)) {
                    macAddress = "none";
                } else {
                    editor = prefs.edit();
                    editor.putString("mac", macAddress);
                    editor.commit();
                }
            }
        }

        return macAddress;
    }

    /**
     * 读取当前语言，为空时返回none
     */
    public static String getLanguage() {
        // Language code of the default locale, such as "en", read fresh so a locale change shows
        // up in later records.
        String language = Locale.getDefault().getLanguage();

        if (TextUtils.isEmpty(language)) {
            language = "none";
        }

        return language;
    }

    /**
     * 读取imei并保存
     */
    public static String getImei(Context context) {
        // Device id from the telephony service, cached under "imei" only when non-empty.
        String imei = null;
        SharedPreferences prefs = context.getSharedPreferences("shared_preferences_data_statistics", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor;

        imei = prefs.getString("imei", null);

        if (null == imei) {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            imei = telephonyManager.getDeviceId();
            if (TextUtils.isEmpty(imei)) {
                imei = "none";
            } else {
                editor = prefs.edit();
                editor.putString("imei", imei);
                editor.commit();
            }
        }

        return imei;
    }

    /**
     * App key taken from the SdkEnvironment session and cached under "appkey". Before a session
     * exists the result is "none" and nothing is stored, so a later call made after the session
     * appears will persist the real key.
     */
    public static String getAppKey(Context context) {
        String appKey = null;

        SharedPreferences prefs = context.getSharedPreferences("shared_preferences_data_statistics", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor;

        appKey = prefs.getString("appkey", null);

        if (null == appKey) {
            if (null != SdkEnvironment.getSession()) {
                appKey = SdkEnvironment.getSession().appKey;
            }

            if (TextUtils.isEmpty(appKey)) {
                appKey = "none";
            } else {
                editor = prefs.edit();
                editor.putString("appkey", appKey);
                editor.commit();
            }
        }

        return appKey;
    }

    /**
     * Converts a raw map to a JSON object string, skipping entries whose key or value is null; a
     * null map yields "none". For {"a":"1","b":null} the result is {"a":"1"}. Keys are cast to
     * String.
     */
    public static String mapToJson(Map map) {
        String json;

        if (null != map) {
            JSONObject object = new JSONObject();

            for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
                if (null == entry.getKey() || null == entry.getValue()) {
                    continue;
                }
                try {
                    object.put((String) entry.getKey(), entry.getValue());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            json = object.toString();
        } else {
            json = "none";
        }

        return json;
    }
}
