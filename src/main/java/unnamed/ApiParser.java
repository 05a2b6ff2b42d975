/*
 * Turns API responses into model lists. Each public method calls an ApiClient method, pulls the
 * "rows" element and passes it to a private parser that builds one model per array entry. Failures
 * degrade quietly rather than throwing: a missing response or missing "rows" yields an empty list
 * (or null for version info). An entry lacking a required field is dropped on its own while the
 * rest are kept. fetchUpgradeInfo first reads the installed versionName from the PackageManager
 * and sends it to the upgrade endpoint.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ApiParser {
    /**
     * A null response or a "rows" value that is not an array leaves array null, which parseVideos
     * turns into an empty list.
     */
    public static ArrayList fetchVideos(String jsonPath, NetworkManager networkManager) {
        JSONArray array = null;
        JSONObject parent = ApiClient.requestJson(jsonPath, networkManager);
        if(parent != null) {
            try {
                array = parent.getJSONArray("rows");
            } catch (JSONException e) {
                // Ignored.
            }
        }
        return parseVideos(array);
    }

    /**
     * videoId, videoName and playType are read with get* and are required: if one is missing,
     * JSONException skips just that entry. The other fields are guarded by isNull, which is true
     * for an absent key as well as a JSON null, so those fields keep their defaults.
     */
    private static ArrayList parseVideos(JSONArray array) {

        ArrayList list = new ArrayList();
        if (array!=null) {
            int len = array.length();
            for (int i=0;i<len;i++){
                try {
                    JSONObject obj = array.getJSONObject(i);
                    ChannelItem item = new ChannelItem();
                    item.id = obj.getInt("videoId");
                    item.name = obj.getString("videoName");
                    if (!obj.isNull("image")) {
                        item.logoUrl = obj.getString("image");
                    }
                    item.type = obj.getInt("playType");
                    if (!obj.isNull("createTime")){
                        item.createTime = obj.getLong("createTime");
                    }
                    if (!obj.isNull("videoIdentifying")){
                        item.identify = obj.getString("videoIdentifying");
                    }
                    if (!obj.isNull("contentPictrues")){
                        item.imageUrl = obj.getString("contentPictrues");
                    }
                    if (!obj.isNull("shareUrl")){
                        item.shareUrl = obj.getString("shareUrl");
                    }
                    if (!obj.isNull("cpId")){
                        item.cpId = obj.getInt("cpId");
                    }
                    if (!obj.isNull("cpName")){
                        item.cpName = obj.getString("cpName");
                    }
                    list.add(item);
                }catch (JSONException e){}
            }
        }
        return list;
    }

    /**
     * epgId, epgName, startTime and endTime are required, and an entry missing any of them is
     * skipped. videoId and showId use optInt, so they default to 0 when absent.
     */
    private static ArrayList parseEpgs(JSONArray array) {

        ArrayList list = new ArrayList();
        if (array != null) {
            int len = array.length();
            for (int i=0;i<len;i++){
                try {
                    JSONObject objJson = array.getJSONObject(i);
                    EpgItem item = new EpgItem();
                    item.programId = objJson.getInt("epgId");
                    item.name = objJson.getString("epgName");
                    // Seconds to milliseconds.
                    item.startTime = objJson.getLong("startTime") * 1000;
                    // This must follow the scaling above, because the formatter receives
                    // milliseconds; a startTime of 1700 becomes 1700000 before formatting.
                    item.timeText = TimeUtils.formatHourMinute(item.startTime);
                    // endTime is scaled the same way, so start and end stay comparable in
                    // milliseconds.
                    item.endTime = objJson.getLong("endTime") * 1000;
                    item.columnId = objJson.optInt("videoId");
                    item.showId = objJson.optInt("showId");
                    list.add(item);
                }catch (JSONException e){}
            }
        }
        return list;
    }

    /**
     * Here "rows" is an object keyed by day string, and each key maps to an array of programmes;
     * each key becomes one EpgDay.
     */
    public static ArrayList fetchEpgs(int id, ArrayList days, NetworkManager networkManager){

        JSONObject obj = ApiClient.fetchEpgList(id,days,networkManager);
        JSONObject livingJson;
        ArrayList epgDays = new ArrayList();
        if (obj != null) {
            // If "rows" is missing or not an object, the catch below leaves epgDays empty.
            try {
                livingJson = obj.getJSONObject("rows");
                Iterator its = livingJson.keys();
                while (its.hasNext()){
                    String theDay = (String)its.next();
                    // A day whose value is not an array is skipped, so the getJSONArray below
                    // cannot throw for the days that remain.
                    if (livingJson.optJSONArray(theDay) == null) continue;
                    EpgDay item = new EpgDay();
                    item.date = new EpgDate(theDay);
                    item.programs = parseEpgs(livingJson.getJSONArray(theDay));
                    epgDays.add(item);
                }
            } catch (JSONException e){

            }
        }
        return epgDays;
    }

    /**
     * Returns null when there is no response, when the package lookup fails, or when any required
     * field (id through appOs) is missing. updateMessage and appSource use optString, so they
     * become "" when absent.
     */
    public static VersionInfo fetchUpgradeInfo(Context context, NetworkManager networkManager) {
        String packageName = context.getApplicationInfo().packageName;
        VersionInfo version = null;
        try {
            JSONObject json = ApiClient.fetchUpgrade(context.getPackageManager().getPackageInfo(packageName, 0).versionName, networkManager);
            if (json != null) {
                version = new VersionInfo();
                version.id = json.getInt("id");
                version.appId = json.getInt("appId");
                version.appVersion = json.getString("appVersion");
                version.description = json.getString("description");
                version.isUpdate = json.getInt("isUpdate");
                version.createTime = json.getString("createTime");
                version.appOS = json.getString("appOs");
                version.updateMessage = json.optString("updateMessage");
                version.updateUrl = json.optString("appSource");
            } else {
                version = null;
            }
        } catch (PackageManager.NameNotFoundException nnfe) {
        } catch (JSONException je) {
            // Resets a partly filled VersionInfo, so a half-parsed object is never returned.
            version = null;
        }
        return version;
    }

    /**
     * The template tabs come from a fixed path through requestJsonPath, with the same null and
     * empty-list fallbacks as fetchVideos.
     */
    public static final ArrayList fetchTemplates(NetworkManager networkManager) {
        JSONArray jsonArray = null;
        JSONObject templateObject = ApiClient.requestJsonPath("/templates.json/recomm/lanmu", networkManager);
        if (templateObject != null) {
            try {
                jsonArray = templateObject.getJSONArray("rows");
            } catch (JSONException e) {
            }
        }
        return parseTemplateTabs(jsonArray);
    }

    /**
     * Only tabletType is required, because it uses getInt; every other field falls back to 0 or ""
     * through optInt or optString, so most malformed tabs are still kept.
     */
    private static ArrayList parseTemplateTabs(JSONArray jsonArray) {
        ArrayList templates;
        templates = new ArrayList();
        if (jsonArray != null) {
            int j = jsonArray.length();
            for (int i = 0; i < j; i++) {
                try {
                    JSONObject tabJson;
                    CategoryNode category;
                    tabJson = jsonArray.getJSONObject(i);
                    category = new CategoryNode();
                    category.id = tabJson.optInt("tabId");
                    category.name = tabJson.optString("tabName");
                    category.tabDesc = tabJson.optString("tabDesc");
                    category.imageUrl = tabJson.optString("image");
                    category.timestamp = tabJson.optString("timestamp");
                    category.tabletType = tabJson.getInt("tabletType");
                    category.type = tabJson.optString("type");
                    category.api = tabJson.optString("api");
                    category.contentPictures = tabJson.optString("contentPictrues");
                    templates.add(category);
                } catch (JSONException e) {
                }
            }
        }
        return templates;
    }

}
