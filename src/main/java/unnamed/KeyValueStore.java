package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's key/value store, kept in SharedPreferences so that it outlives the process. It holds
 * three things:
 * <ul>
 * <li>properties: text values under text keys (the CPU probe results "cpuinfo" and "cpufreq"...);</li>
 * <li>the watch history: the channels the user keeps, by channel id, with the time each was added;</li>
 * <li>the cached play signs, one per channel and app, each as JSON {"sign","duration","channelName"}
 * under the key "channelId_appId". They are a cache: clearCache drops them.</li>
 * </ul>
 * init opens the store and release closes it. While it is closed, reads find nothing and writes
 * are dropped.
 */
public final class KeyValueStore
{
    private static final String PROPERTIES = "galmevel_store";
    private static final String HISTORY = "galmevel_history";
    private static final String SIGNS = "galmevel_signs";

    private static final KeyValueStore instance = new KeyValueStore();

    private SharedPreferences properties;
    private SharedPreferences history;
    private SharedPreferences signs;

    private KeyValueStore()
    {
    }

    public static KeyValueStore getInstance()
    {
        return instance;
    }

    public final synchronized void init(Context context)
    {
        properties = context.getSharedPreferences(PROPERTIES, Context.MODE_PRIVATE);
        history = context.getSharedPreferences(HISTORY, Context.MODE_PRIVATE);
        signs = context.getSharedPreferences(SIGNS, Context.MODE_PRIVATE);
    }

    public final synchronized void release()
    {
        properties = null;
        history = null;
        signs = null;
    }

    /**
     * The value stored under key, or null when there is none.
     */
    public final synchronized String get(String key)
    {
        if (properties == null)
            return null;
        return properties.getString(key, null);
    }

    /**
     * Stores value under key, replacing any earlier value; a null value removes the key.
     */
    public final synchronized void put(String key, String value)
    {
        if (properties == null)
            return;
        if (value == null)
            properties.edit().remove(key).commit();
        else
            properties.edit().putString(key, value).commit();
    }

    /**
     * Adds the channel to the history at time (ms). False when it could not be written.
     */
    public final synchronized boolean addHistory(Channel channel, long time)
    {
        if (history == null)
            return false;
        return history.edit().putLong(String.valueOf(channel.id), time).commit();
    }

    /**
     * Removes the channel from the history. False when it was not in it.
     */
    public final synchronized boolean removeHistory(Channel channel)
    {
        if (history == null || !history.contains(String.valueOf(channel.id)))
            return false;
        return history.edit().remove(String.valueOf(channel.id)).commit();
    }

    public final synchronized boolean hasHistory(Channel channel)
    {
        return history != null && history.contains(String.valueOf(channel.id));
    }

    /**
     * The cached sign of the channel for the app, or null.
     */
    public final synchronized SignInfo getSign(int channelId, int appId)
    {
        if (signs == null)
            return null;
        String text = signs.getString(channelId + "_" + appId, null);
        if (text == null)
            return null;
        try {
            JSONObject json = new JSONObject(text);
            SignInfo sign = new SignInfo();
            sign.sign = json.getString("sign");
            sign.duration = json.getLong("duration");
            sign.channelName = json.optString("channelName", null);
            sign.channelId = channelId;
            sign.appId = appId;
            return sign;
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Caches the sign of the channel for the sign's app, where getSign finds it.
     */
    public final synchronized void saveSign(SignInfo sign, Channel channel)
    {
        if (signs == null || sign == null || sign.sign == null)
            return;
        try {
            JSONObject json = new JSONObject();
            json.put("sign", sign.sign);
            json.put("duration", sign.duration);
            json.put("channelName", channel.name);
            signs.edit().putString(channel.id + "_" + sign.appId, json.toString()).commit();
        } catch (JSONException e) {
        }
    }

    /**
     * Stores when the channel was last played (seconds), as the property "playtime_" + its id.
     */
    public final void recordPlayTime(Channel channel, long seconds)
    {
        put("playtime_" + channel.id, String.valueOf(seconds));
    }

    public final synchronized void removeSign(int channelId, int appId)
    {
        if (signs != null)
            signs.edit().remove(channelId + "_" + appId).commit();
    }

    /**
     * Drops every cached sign. Properties and history stay.
     */
    public final synchronized void clearCache()
    {
        if (signs != null)
            signs.edit().clear().commit();
    }
}
