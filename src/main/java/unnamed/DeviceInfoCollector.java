/*
 * Builds a URL-encoded analytics query string that describes the app and device. Screen metrics,
 * build fields, the app version from collectAppInfo and a persisted UUID from getDeviceUuid go
 * into a map, which is then serialised as key=value pairs joined by '&'. Telephony identifiers are
 * read too, and the IMEI is cached in the "imei" preferences the first time it is read.
 * getDeviceUuid keeps the UUID stable across calls by storing it in the "device" preferences.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public final class DeviceInfoCollector
{
    public static String buildRequestData(Context context)
    {
        AppInfo appInfo;
        ClientInfo deviceInfo;
        HashMap postDataMap;
        StringBuilder sb;
        DisplayMetrics dm;
        WindowManager wm;
        int width;
        int height;
        float density;
        int densityDpi;
        TelephonyManager tm;
        SharedPreferences sp;
        String deviceIMEI;
        SharedPreferences.Editor editor;
        Iterator entries;
        appInfo = collectAppInfo(context);
        deviceInfo = new ClientInfo();
        dm = new DisplayMetrics();
        wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        width = dm.widthPixels;
        height = dm.heightPixels;
        density = dm.density;
        densityDpi = dm.densityDpi;
        // Height comes first, so a screen 480 pixels wide and 800 high gives "800x480".
        deviceInfo.resolution = height + "x" + width;
        Log.i("Analytics", "density=" + density);
        Log.i("Analytics", "densityDpi=" + densityDpi);
        Log.i("Analytics", "DeviceResolution=" + deviceInfo.resolution);
        // 0x25800 is 153600 pixels. A 480x800 screen (384000) gets level "3", and a 240x320 screen
        // (76800) gets "2".
        if(width * height >= 0x25800)
            deviceInfo.screenLevel = "3";
        else
            deviceInfo.screenLevel = "2";
        deviceInfo.width = width;
        deviceInfo.height = height;
        deviceInfo.manufacturer = Build.MANUFACTURER;
        deviceInfo.osVersion = Build.VERSION.RELEASE;
        deviceInfo.model = Build.MODEL;
        tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        // Falls back to "0" only when no telephony service is returned.
        deviceInfo.deviceId = tm != null ? tm.getDeviceId() : "0";
        sp = context.getSharedPreferences("imei", Context.MODE_PRIVATE);
        deviceIMEI = sp.getString("imei", null);
        // The IMEI is read from TelephonyManager only when none is stored, then committed, so
        // later calls reuse the stored value.
        if(deviceIMEI == null)
        {
            deviceIMEI = ((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            editor = context.getSharedPreferences("imei", Context.MODE_PRIVATE).edit();
            editor.putString("imei", deviceIMEI);
            editor.commit();
        }
        deviceInfo.imei = deviceIMEI;
        deviceInfo.uuid = getDeviceUuid(context);
        // HashMap iteration order is unspecified, so the pairs in the result can come in a
        // different order from these put calls.
        postDataMap = new HashMap();
        postDataMap.put("deviceid", new StringBuilder().append(appInfo.deviceId).toString());
        postDataMap.put("uuid", deviceInfo.uuid);
        postDataMap.put("dmodel", deviceInfo.model);
        postDataMap.put("appver", appInfo.versionName);
        postDataMap.put("osver", deviceInfo.osVersion);
        postDataMap.put("platform", "android");
        postDataMap.put("manufacturer", deviceInfo.manufacturer);
        postDataMap.put("resolution", deviceInfo.resolution);
        postDataMap.put("reslevel", deviceInfo.screenLevel);
        sb = new StringBuilder();
        entries = postDataMap.entrySet().iterator();
        try
        {
            do
            {
                if(!entries.hasNext())
                    break;
                Map.Entry entry = (Map.Entry)entries.next();
                // Keys are appended without encoding and only values go through URLEncoder. A null
                // value, such as versionName after a failed package lookup, is sent as UNKNOWN.
                sb.append((String)entry.getKey()).append("=");
                if(entry.getValue() != null)
                    sb.append(URLEncoder.encode((String)entry.getValue(), "UTF-8")).append("&");
                else
                    sb.append("UNKNOWN&");
            } while(true);
        }
        catch (UnsupportedEncodingException e)
        {
            // Java always supports UTF-8, so this handler is not expected to run.
            e.printStackTrace();
        }
        // Removes the '&' after the last pair. The map always holds nine entries, so the builder
        // is never empty here, and a result looks like "platform=android&reslevel=3&...".
        sb.deleteCharAt(sb.length() - 1);
        Log.i("Analytics", (new StringBuilder()).append("urlEncodeData=").append(sb.toString()).toString());
        return sb.toString();
    }

    /**
     * On NameNotFoundException the returned AppInfo keeps platform -1 and a null versionName
     * rather than throwing.
     */
    private static AppInfo collectAppInfo(Context context)
    {
        AppInfo appInfo = new AppInfo();
        try
        {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 16384);
            appInfo.platform = 0;
            appInfo.versionName = pi.versionName;
            appInfo.packageName = context.getPackageName();
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
        return appInfo;
    }

    private static String getDeviceUuid(Context context)
    {
        SharedPreferences sp;
        String uuid;
        sp = context.getSharedPreferences("device", Context.MODE_PRIVATE);
        uuid = sp.getString("deviceId", null);
        // Runs only on the first call. The seed joins the current time in milliseconds with a
        // random number from 0 to 999; for example, 123456 and 42 give "12345642".
        // nameUUIDFromBytes turns that seed into a name-based (type 3) UUID.
        if(uuid == null)
        {
            StringBuffer buffer = new StringBuffer();
            buffer.append(System.currentTimeMillis()).append((new StringBuffer()).append((new Random()).nextInt(1000)).toString());
            String seed = buffer.toString();
            try
            {
                uuid = UUID.nameUUIDFromBytes(seed.getBytes("UTF-8")).toString();
            }
            catch(UnsupportedEncodingException e)
            {
                e.printStackTrace();
            }
            // commit writes synchronously, so later calls find this UUID under "deviceId" and
            // return it unchanged.
            SharedPreferences.Editor editor = context.getSharedPreferences("device", Context.MODE_PRIVATE).edit();
            editor.putString("deviceId", uuid);
            editor.commit();
        }
        return uuid;
    }
}
