/*
 * Builds ad-server request URLs and turns the replies into JSON. Both entry points put their own
 * keys in a map, and buildCommonParams adds app and device details and renders the query string.
 * The URL is then stored in the one shared NetworkRequest, fetched through AdNetworkManager and
 * parsed. Null comes back when no request was made, no text came back or the text was not JSON.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求网络操作
 */
final class AdRequest {

    /**
     * Shared by every call: each call overwrites url just before fetching with it.
     */
    private static NetworkRequest httpRequest = new NetworkRequest((byte) 0);

    /**
     * Returns an empty string and leaves the map alone when app or device info is missing;
     * otherwise it adds the common keys and renders the whole map, the caller's keys included, as
     * ?k=v&k=v in HashMap order, which is not fixed.
     */
    private static String buildCommonParams(HashMap map, Context context) {
        String queryString = "";
        AppConfig appInfo = AdManager.getAppInfo();
        ClientInfo deviceInfo = AdManager.getDeviceInfo();
        if ((appInfo == null) || (deviceInfo == null)) {
            return queryString;
        }
        map.put("deviceid", "0"); // 设备ID
        map.put("app_key", AdManager.getAppKey()); // 应用的广告ID
        // String.valueOf turns a null version into the text null, while appver below sends UNKNOWN
        // for the same case.
        map.put("app_ver", String.valueOf(appInfo.version)); // 应用版本
        map.put("uuid", deviceInfo.userId); // 设备唯一ID
        map.put("dmodel", deviceInfo.model); // 设备型号
        map.put("appver", appInfo.version); // 应用版本
        map.put("osver", deviceInfo.osVersion); // 系统版本
        map.put("platform", "android"); // android
        map.put("manufacturer", deviceInfo.manufacturer); //设备生产厂商
        map.put("resolution", deviceInfo.resolution); //分辨率
        map.put("reslevel", deviceInfo.screenLevel); // 分辨率级别
        ConnectivityManager connect = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
        NetworkInfo activeNetworkInfo = connect.getActiveNetworkInfo();
        // typeName stays null when there is no active network and is then sent as UNKNOWN; an
        // empty type name becomes none.
        String typeName = null;
        if (activeNetworkInfo != null) {
            typeName = activeNetworkInfo.getTypeName();
            if (TextUtils.isEmpty(typeName)) {
                typeName = "none";
            }
        }
        map.put("net", typeName); // 网络类型
        StringBuilder buf = new StringBuilder("?");
        try {
            for (Iterator iter = map.entrySet().iterator(); iter.hasNext(); ) {
                Map.Entry entry = (Map.Entry) iter.next();
                buf.append((String) entry.getKey()).append("=");
                if (entry.getValue() != null) {
                    // Values are URL-encoded as UTF-8; keys are written as they are.
                    buf.append(URLEncoder.encode((String) entry.getValue(), "UTF-8")).append("&");
                } else {
                    buf.append("UNKNOWN&");
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Drops the trailing &; the map always holds the common keys here, so the removed
        // character is never the leading ?.
        buf.deleteCharAt(-1 + buf.length());
        queryString = buf.toString();
        return queryString;
    }

    static JSONObject sendAdEvent(AdNetworkManager networkManager,
                                         String action, String statisticsUrl, String channelID,
                                         String videoID, String adID, String sessionTime, String otherUrl,
                                         Context context) {
        HashMap map = new HashMap();
        if (channelID == null) {
            channelID = "0";
        }
        if (videoID == null) {
            videoID = "0";
        }
        map.put("a", action);
        map.put("cpid", channelID);
        map.put("videoid", videoID);
        map.put("icon", adID);
        map.put("time", sessionTime);
        // otherUrl is joined after one more &: statisticsUrl S and otherUrl x=1 give S?...&x=1, or
        // S&x=1 when the common parameters were skipped.
        String url = statisticsUrl + buildCommonParams(map, context) + "&" + otherUrl;
        httpRequest.url = url;
        String s = null;
        if (networkManager != null) {
            // fetchString is static; networkManager only decides whether a request is made.
            s = AdNetworkManager.fetchString(httpRequest);
        }
        if (s != null) {
            try {
                return new JSONObject(s);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static JSONObject fetchAllAds(Context context, AdNetworkManager networkManager) {
        HashMap map = new HashMap();
        map.put("a", "getallads");
        String url = "http://ads.example/ad/Adv/api.php" + buildCommonParams(map, context);
        httpRequest.url = url;
        String s = null;
        if (networkManager != null) {
            s = AdNetworkManager.fetchString(httpRequest);
        }

        if (s != null) {
            try {
                return new JSONObject(s);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
