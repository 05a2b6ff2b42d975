/*
 * Configures and controls server-push polling. The constructor fixes the server URL, settings and
 * device info and builds the query string once. start creates a PollHandler bound to the listener
 * group and starts one PollThread, which reads this object's fields on every pass. stop flags the
 * thread to finish and forgets it, so a later start creates a new one. parseMessage turns a JSON
 * reply into a PushPayload for the handler.
 */
package unnamed;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class to get server push message.
 *
 */
public final class PollingClient {

    /**
     * While this is null, each poll pass skips the request and sleeps 5 minutes.
     */
    public String channelKey;

    public PollHandler handler;

    private PollThread pollThread;

    String serverUrl;

    AppSettings appConfig;

    ClientInfo clientInfo;

    /**
     * Appended to each poll URL and wrapped to 0 at Integer.MAX_VALUE.
     */
    int sequence = 0;

    /**
     * Built once in the constructor, so later changes to the settings or device info do not reach
     * it.
     */
    String queryString;
    
    /**
     * Pause in ms after a 200 or 304 pass; 0 means poll again at once.
     */
    public int retryDelay;
    
    /**
     * Sent as the User-Agent header when non-null.
     */
    public String userAgent = "acme";

    public PushListenerGroup listeners;

    public PollingClient(final String url, AppSettings config, ClientInfo clientInfo) {
        serverUrl = url;
        this.queryString = buildQuery(config, clientInfo);
        this.appConfig = config;
        this.clientInfo = clientInfo;
        retryDelay = 0;
    }

    /**
     * Stores the value as appConfig.loginState; it becomes a path segment of the next poll URL.
     */
    public final void setLoginState(final int loginState) {
        appConfig.loginState = loginState;
    }

    public final void start() {
        if (serverUrl == null) {
            throw new IllegalStateException("unknown server address.");
        }

        // A thread that has already been started is not started again, so calling start twice runs
        // only one thread.
        if (pollThread == null) {
            pollThread = new PollThread(this);
        }
        if (pollThread.getState() == Thread.State.NEW) {
            if (handler == null) {
                // Created on the calling thread, which therefore needs a looper; parsed messages
                // are delivered on that thread.
                handler = new PollHandler();
            }
            handler.setListener(listeners);
            pollThread.start();
        }
    }

    public final void stop() {
        if (pollThread != null) {
            // The thread is not interrupted; it exits after its current request and sleep.
            pollThread.running = false;
            pollThread = null;
        }
    }

    private static String buildQuery(final AppSettings appConfig,
            final ClientInfo clientInfo) {
        // HashMap order is unspecified, so the order of the query parameters can vary.
        HashMap<String, String> map = new HashMap<String, String>(); 
        map.put("uuid", clientInfo.uuid);
        map.put("dmodel", clientInfo.model);
        map.put("appver", appConfig.title);
        map.put("osver", clientInfo.osVersion);
        map.put("platform", "android");
        map.put("manufacturer", clientInfo.manufacturer);
        map.put("resolution", clientInfo.resolution);
        map.put("reslevel", clientInfo.screenLevel);

        StringBuilder builder = new StringBuilder("?");
        Iterator<Map.Entry<String, String>> iterator = 
                map.entrySet().iterator();
        try {
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                builder.append(entry.getKey()).append("=");
                // A null value is written as "UNKNOWN": a null model gives "dmodel=UNKNOWN".
                if (entry.getValue() != null) {
                    builder.append(URLEncoder.encode(entry.getValue(), "UTF-8"))
                            .append("&");
                } else {
                    builder.append("UNKNOWN&");
                }
            }
        } catch (final UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Removes the trailing "&" after the last pair.
        builder.deleteCharAt(builder.length() - 1);
        return builder.toString();
    }

    /**
     * Type 1 requires an integer id; other types read id optionally and require url. endtime in
     * seconds is multiplied by 1000, so 1500 becomes 1500000 ms. A missing required key stops
     * parsing there. Fields set so far remain, and alertText then stays null, so PollHandler drops
     * the payload.
     */
    static PushPayload parseMessage(final String msg) {
        PushPayload message = new PushPayload();
        if (msg != null) {
            try {
                JSONObject json = new JSONObject(msg);
                message.channel = new Channel();
                message.channel.type = json.getInt("type");
                message.channel.name = json.optString("name");
                if (message.channel.type == 1) {
                    message.channel.id = json.getInt("id");
                } else {
                    message.channel.id = json.optInt("id");
                    message.channel.location.url = json.getString("url");
                }

                message.endTime = json.getLong("endtime");
                message.endTime *= 1000;
                // The alert text sits in an optional "apps" object; without it alertText stays
                // null.
                JSONObject alert = json.optJSONObject("apps");
                if (alert != null) {
                    message.alertText = alert.getString("alert");
                }
            } catch (final JSONException e) {
            }
        }
        return message;
    }
}
