/*
 * Turns server replies from ServerApi into the app's model objects: channel lists, share info, EPG
 * entries and play links. It also holds small device, preference, dialog and watch-history
 * helpers. Parse errors are mostly swallowed, so callers get null, an empty list, an empty
 * LocationInfo or a partly filled object instead of an exception. History calls go through the
 * KeyValueStore singleton. User type, play type and app key are read from the SdkEnvironment
 * session and app info.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class DeviceUtils {

    /**
     * Created eagerly when the class loads and handed out by getInstance; the constructor is
     * private, so this is the only instance.
     */
    private static DeviceUtils instance = new DeviceUtils();
    public ReserveInfo settings;
    public static final int USERNAME = 0;
    public static final int USERCREDIT = 1;
    public static final int MAX_VIDEO_COUNT = 10;
    public static final int EPG_TYPE_CURRENT = 1;
    public static final int EPG_TYPE_NEXT = 2;
    public static final int CODE_LOCALCP = 304;

    private DeviceUtils()
    {
    }

    public static DeviceUtils getInstance()
    {
        return instance;
    }


    /**
     * 获取视频列表
     */
    public static ArrayList getVideoList(HttpSender logger) {
        // The list is returned even when the request or parsing fails, so the caller sees an empty
        // list rather than null.
        ArrayList videoList = new ArrayList();
        JSONObject result = ServerApi.getAppLinks(logger);
        if (result != null) {
            try {

                if (result.has("rows")) {

                    JSONArray rows = result.getJSONArray("rows");
                    if (rows != null && rows.length() > 0) {

                        // videoId and playType are read with getInt and throw when missing, which
                        // ends the loop; rows added before that stay in the list.
                        for (int i = 0; i < rows.length(); i++) {
                            Channel channel = new Channel();
                            JSONObject video = (JSONObject) rows.get(i);

                            channel.id = video.getInt("videoId");
                            channel.name = video.optString("videoName");
                            channel.logoUrl = video.optString("image");
                            channel.type = video.getInt("playType");
                            channel.identify = video.optString("videoIdentifying");
                            long time = video.optLong("createTime");
                            // createTime arrives in seconds and is stored in milliseconds, so 1500
                            // becomes 1500000; a missing value gives 0.
                            channel.createTime = time * 1000;
                            videoList.add(channel);
                        }
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return videoList;

    }
    /*
     * 获取用户相关参数
     */
    public static JSONObject getUserInfoObject(AppSettings settings, HttpSender logger) {
        JSONObject result = null;
        JSONObject response = null;

        // With an app key in the session, the app-key variant gets the login state in its first
        // position. Otherwise getAllUrls gets the login state and the session's user type as its
        // two positions.
        if (ServerApi.getAppKey() != null) {
            // 增加appKey参数的接口
            response = ServerApi.getAllUrlsForApp(settings.loginState, logger);
        } else {

            response = ServerApi.getAllUrls(settings.loginState, getUserType(), logger);
        }

        // Both URL requests return their own request object when nothing comes back. That object
        // has no CODE key, so getString throws, the catch swallows it and null is returned. Only a
        // CODE of SUCCESS, in any letter case, yields the DATA object.
        if (response != null) {
            try {
                String code = response.getString("CODE");
                if (code != null && code.equalsIgnoreCase("SUCCESS")) {
                    result = response.getJSONObject("DATA");
                }

            } catch (Exception e) {

            }

        }

        return result;
    }

    /*
     * 获取DATA对象
     */
    private static JSONObject getDataObject(int type, HttpSender logger) {
        // The int is forwarded as the first request position of getCurrentEpg; a body that is not
        // JSON or lacks DATA gives null.
        String result = ServerApi.getCurrentEpg(type, logger);
        JSONObject data = null;
        if (result != null) {
            try {
                data = new JSONObject(result);
                data = data.getJSONObject("DATA");
            } catch (JSONException e) {

            }

        }
        return data;
    }

    /*
     * 获取视频分享信息
     */
    public static ShareInfo getShareInfo(int videoId, int timeout, HttpSender logger) {
        ShareInfo ret = null;

        String responseString = null;
        JSONObject root = null;

        responseString = ServerApi.getVideoWeiboInfo(videoId, timeout, logger);
        if (responseString != null) {
            try {
                root = new JSONObject(responseString);
                root = root.getJSONObject("DATA");
            } catch (JSONException e) {

            }
        }
        // The ShareInfo is created before any field is read, and the fields are read in order. A
        // missing key stops the filling but still returns a ShareInfo with the earlier fields set;
        // only a missing or unparsable response gives null.
        if (root != null) {
            ret = null;
            if (root != null) {
                try {
                    ret = new ShareInfo();
                    ret.shareMsg = root.getString("SHAREMSG");
                    ret.signUrl = root.getString("SIGNURL");
                    ret.signText = root.getString("SIGNTEXT");
                    ret.shareMsgQq = root.getString("SHAREMSG_QQ");
                    ret.signUrlQq = root.getString("SIGNURL_QQ");
                    ret.signTextQq = root.getString("SIGNTEXT_QQ");
                } catch (JSONException e) {
                    Log.e("UserUtils", "getCurrPlayingFromObj: json parse error");
                }
            }
        }

        return ret;

    }

    /*
     * 合并下一个和当前两个对象
     */
    public static JSONObject mergeEpgData(int timeout, JSONObject currentInfoObj, HttpSender logger) {
        JSONObject resultObj = null;

        if (currentInfoObj != null && currentInfoObj.length() > 0) {
            // The current object is modified in place and returned, so the caller's own object
            // gains the new keys.
            resultObj = currentInfoObj;
            JSONObject nextInfoObj = getDataObject(timeout, logger);
            if (nextInfoObj != null) {
                @SuppressWarnings("unchecked")
                Iterator<String> iterator = nextInfoObj.keys();
                if (iterator != null) {
                    // Each key from the second fetch overwrites the same key in the current
                    // object. Values that are not JSON objects throw inside the loop and are
                    // skipped without stopping it.
                    while (iterator.hasNext()) {
                        try {
                            String key = iterator.next();
                            JSONObject value = nextInfoObj.getJSONObject(key);
                            resultObj.put(key, value);

                        } catch (JSONException e) {

                        }
                    }
                }
            }

        } else {
            // With no current data, the fresh fetch alone is the result, and it is null if that
            // fetch fails.
            resultObj = getDataObject(timeout, logger);
        }

        return resultObj;
    }

    public static ChannelInfo getCurrentEpgInfo(int id, JSONObject infoObj) {
        ChannelInfo ret = null;

        if (infoObj != null) {
            try {
                // Entries are keyed by the id as a string, so id 7 reads infoObj["7"]["CURRENT"].
                // A missing EPG_NAME after STARTTIME still returns the object with only startTime
                // set; an earlier missing key gives null.
                JSONObject value = infoObj.getJSONObject(String.valueOf(id));
                if (value != null) {
                    value = value.getJSONObject("CURRENT");
                    if (value != null) {
                        ret = new ChannelInfo();
                        ret.startTime = value.getString("STARTTIME"); // 开始播放时间
                        ret.epgName = value.getString("EPG_NAME");

                    }
                }

            } catch (JSONException e) {

            }
        }

        return ret;

    }

    public static String getDeviceId(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Without a telephony service the id is reported as the string "0".
        return (tm != null) ? tm.getDeviceId() : "0";
    }

    /*
     * 标记定制文件已更改
     */
    public static void markPreferenceChanged(Context context) {
        SharedPreferences pref = context.getSharedPreferences("galmevel.player",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        // commit writes synchronously before returning, and the flag is only ever set to true
        // here.
        edit.putBoolean("mydopoolchanged", true);
        edit.commit();
    }

    /**
     * 显示 Dialog
     */
    public static Dialog showDialog(Context context, String message) {
        return showTitledDialog(context, null ,message);
    }

    public static Dialog showTitledDialog(Context context, String title, String message)
    {
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);

        // A null title falls back to the localized text with index 15. The dialog is not
        // cancelable, so the back key does not close it; only the single positive button dismisses
        // it.
        dialog.setTitle((title == null) ? ResourceLoader.getLocalizedText(15) : title).
                setMessage(message).
                setPositiveButton(ResourceLoader.getLocalizedText(13), new DismissListener());

        dialog.setCancelable(false);
        AlertDialog ad = dialog.create();
        // The dialog is shown here, so the returned reference is already visible.
        ad.show();
        return ad;
    }

    /**
     * 保存用户观看历史记录
     */
    public static synchronized boolean saveHistory(Channel channel) {
        // Synchronized so that the membership check and the add happen together for concurrent
        // saveHistory calls; removeHistory and isInHistory are not synchronized. Returns false for
        // null, for a channel already in history, or when the store throws. The timestamp is the
        // current wall-clock time in milliseconds.
        boolean result = false;
        if (channel == null) {
            return result;
        }

        try {
            if (!isInHistory(channel)) {
                result = KeyValueStore.getInstance().addHistory(channel, System.currentTimeMillis());
            }
        } catch (Exception e) {
            Log.e("UserUtils", e.getMessage());
        }

        return result;
    }

    /**
     * A null channel gives false without touching the store; unlike isInHistory, store exceptions
     * are not caught here.
     */
    public static boolean removeHistory(Channel channel) {
        return channel == null ? false : KeyValueStore.getInstance().removeHistory(channel);
    }

    public static boolean isInHistory(Channel channel) {
        boolean result = false;
        try {
            // Any exception from the store is logged and reported as not in history.
            result = KeyValueStore.getInstance().hasHistory(channel);
        } catch (Exception e) {
            Log.e("UserUtils", e.getMessage());
        }

        return result;
    }

    /**
     * 直播点播的的链接获取
     */
    public static final LocationInfo getLocation(int type, HttpSender logger) {
        // Never returns null: with no response, a missing or empty location or a parse error, an
        // empty LocationInfo comes back. If linkTitle is missing after url is set, the url stays
        // and the title is not set.
        LocationInfo loc = new LocationInfo();
        JSONObject jsonObject = ServerApi.getVideoLink(type, logger);
        if (jsonObject != null) {
            try {
                String location = jsonObject.getString("location");
                if (location != null && location.length() > 0) {
                    loc.url = location;
                    loc.title = jsonObject.getString("linkTitle");
                }
            } catch (JSONException e) {
                // Ignore it
            }
        }
        return loc;
    }

    public static String getAppKeyValue() {
        return ServerApi.getAppKey();
    }

    public static int getUserType() {
        // Returns 0 when there is no session.
        int result = 0;
        if (SdkEnvironment.getSession() != null) {
            result = SdkEnvironment.getSession().userType;
        }
        return result;
    }

    public static int getPlayType() {
        // Returns -1 when app info is absent; otherwise it returns the appId from app info.
        int typeId = -1;
        if (SdkEnvironment.getAppInfo() != null) {
            typeId = SdkEnvironment.getAppInfo().appId;
        }

        return typeId;
    }
}
