/*
 * Process-wide collector of usage statistics. getInstance builds one instance on the application
 * context; it gathers common parameters into a ParamStore, installs an uncaught-exception wrapper
 * and schedules an 8-hourly keep-alive broadcast. Each event method bumps play_id and doid, merges
 * its own fields with a copy of the common parameters and saves the result through StorageHelper
 * as an unsent EventRecord holding JSON. Timed events are split: beginEvent parks a partial map in
 * the storage queue, and endEvent finds it by eventid and flag before saving.
 */
package unnamed;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

public final class StatisticsManager {
    /**
     * Set by getInstance and cleared by close, so a call after close builds a fresh instance with
     * a new start time and play_id back at 0.
     */
    private static StatisticsManager instance;

    private static Object lock = new Object();

    private Context context;
    private ErrorHandler exceptionHandler;
    /**
     * Moment this instance was built, in formatTime layout. It is the startdt for start and exit
     * records and the base for the exit length.
     */
    private String startTime;
    private StorageHelper storage;
    private ParamStore params;
    /**
     * Queue owned by StorageHelper that holds the maps of timed events that have begun but not yet
     * ended.
     */
    private LinkedBlockingQueue eventQueue;
    private KeepAliveReceiver keepAliveReceiver;
    private PendingIntent alarmIntent;
    private AlarmManager alarmManager;

    private StatisticsManager(Context context) {

        long currentTime = System.currentTimeMillis();
        startTime = DataUtils.formatTime(currentTime);
        this.context = context;
        Thread.setDefaultUncaughtExceptionHandler(new UncaughtHandlerWrapper(this, Thread.getDefaultUncaughtExceptionHandler()));
        exceptionHandler = new ErrorHandler();

        storage = StorageHelper.getInstance(context);
        eventQueue = storage.getQueue();

        // Common parameters copied into every saved record. Login_ID below is the compact
        // timestamp with a 0–999 random number appended unpadded, so 7 adds "7" and 123 adds
        // "123".
        params = new ParamStore((byte) 0);

        // 上报时间戳加上一个0到999的随机数
        params.putParam("Login_ID", DataUtils.currentDateTimeString() + DataUtils.randomInt());
        params.putParam("play_id", String.valueOf(0));
        // doid resumes from its persisted value and starts from "0" on first launch.
        params.putParam("doid", context.getSharedPreferences("shared_preferences_data_statistics", Context.MODE_PRIVATE)
                .getString("doid", "0"));
        params.putParam("marketid", DataUtils.getMarketId(context));
        params.putParam("app_v", DataUtils.getAppVersion(context));
        params.putParam("userid", DataUtils.getUserId(context));
        params.putParam("operation_system", "Android");
        params.putParam("os_version", Build.VERSION.RELEASE);
        params.putParam("Manufacturer", Build.BRAND);
        params.putParam("device_type", Build.MODEL);
        params.putParam("resolution", DataUtils.getResolution(context));
        params.putParam("mac", DataUtils.getMacAddress(context));
        params.putParam("imei", DataUtils.getImei(context));
        params.putParam("referer", "none");

        // 首次启动时间，第一次读取时生成并保存
        SharedPreferences sharedPreferences = context.getSharedPreferences("shared_preferences_data_statistics", Context.MODE_PRIVATE);
        String firstTime = sharedPreferences.getString("ftime", null);
        if (null == firstTime) {
            firstTime = DataUtils.nowString();
            if (TextUtils.isEmpty(firstTime)) {
                firstTime = "none";
            } else {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("ftime", firstTime);
                editor.commit();
            }
        }
        params.putParam("ftime", firstTime);
        params.putParam("appkey", DataUtils.getAppKey(context));

        keepAliveReceiver = new KeepAliveReceiver(this, (byte) 0);

        // The receiver is registered before the alarm is armed, so the first broadcast has a
        // receiver.
        this.context.registerReceiver(keepAliveReceiver, new IntentFilter("galmevel.intent.action.REPORT_KEEP_ALIVE"));

        /*
         * 每8小时做一次上报保活，上报类型为 custom_event, 上报事件为 pushengine_keepalive
         * 其中 startdt 为当前时刻
         */
        // 使用指定intent构造一个PendingIntent
        alarmIntent = PendingIntent.getBroadcast(this.context, 0, new Intent("galmevel.intent.action.REPORT_KEEP_ALIVE"), PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager = (AlarmManager) this.context.getSystemService(Context.ALARM_SERVICE);

        // 28800000 ms is 8 × 60 × 60 × 1000, so the first keep-alive fires 8 hours after
        // construction and then repeats every 8 hours; RTC_WAKEUP wakes the device for it.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, currentTime + 28800000L, 28800000L, alarmIntent);
    }

    /**
     * A null context is rejected only when no instance exists yet; later calls ignore the
     * argument. Keeping the application context stops the singleton from holding an activity.
     */
    public static StatisticsManager getInstance(Context context) {
        synchronized (lock) {
            if (null == instance) {
                if (null == context) {
                    throw new IllegalStateException("Context can't be null !");
                }

                instance = new StatisticsManager(context.getApplicationContext());
            }
        }

        return instance;
    }

    /**
     * App运行期间每条数据播放ID play_id+1，应用重启后play_id从0重新计数
     */
    private void incrementPlayId() {
        params.putParam("play_id", String.valueOf(Integer.parseInt(params.getParam("play_id")) + 1));
    }

    /**
     * doid累加后存入SharedPreferences，下次启动从存储的值继续累加
     */
    private void incrementDoid() {
        // Each increment is committed at once, so the next launch continues from it.
        params.putParam("doid", String.valueOf(Integer.parseInt(params.getParam("doid")) + 1));
        SharedPreferences sharedPreferences = context.getSharedPreferences("shared_preferences_data_statistics", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor;
        editor = sharedPreferences.edit();
        editor.putString("doid", params.getParam("doid"));
        editor.commit();
    }

    /**
     * 设置参数referer
     */
    final void setReferer(String referer) {
        params.putParam("referer", referer);
    }

    // -------------------------- Client being called function --------------------------

    /**
     * 发送开启app事件
     */
    public final void sendStartEvent() {
        incrementPlayId();
        incrementDoid();

        Map attr = new HashMap();
        attr.put("startdt", startTime);
        sendRecord("applicationstart", attr);
        // buildKeepAliveAttributes bumps the counters again before this second record copies them.
        // With play_id starting at 0, the start record gets play_id 1 and the keep-alive record
        // gets play_id 2.
        sendRecord("custom_event", buildKeepAliveAttributes(startTime));
        setReferer("pushengine_keepalive");
    }

    /**
     * 发送关闭app事件
     */
    public final void sendExitEvent() {
        incrementPlayId();
        incrementDoid();

        String exitTime = DataUtils.nowString();
        Map attr = new HashMap();
        attr.put("startdt", startTime);
        attr.put("stopdt", exitTime);
        // Seconds from construction to now; for example, 125500 ms gives "125.5".
        attr.put("length", DataUtils.secondsBetween(startTime, exitTime));
        sendRecord("exit", attr);
    }

    /**
     * 发送自定义事件
     */
    final void sendEvent(String eventId, Map attr) {
        if (TextUtils.isEmpty(eventId)) {
            throw new IllegalStateException("sendEvent requires eventId to be set");
        }

        incrementPlayId();
        incrementDoid();

        Map map = new HashMap();
        map.put("startdt", DataUtils.nowString());
        map.put("eventid", eventId);
        // attr is serialized into one JSON string field, or "none" when attr is null.
        map.put("attribute", DataUtils.mapToJson(attr));
        sendRecord("custom_event", map);
        setReferer(eventId);
    }

    /**
     * 方法必须传递eventId，nonNull；可选参数flag未传递时参数为"none"
     * flag可以选择null，这个时候flag为"none"
     */
    final void beginEvent(String eventId, Map attributes, String flag) {
        if (TextUtils.isEmpty(eventId)) {
            throw new IllegalStateException("onEventBegin requires eventId to be set");
        }

        // Nothing is saved here; only endEvent completes and stores the map, so an event that
        // never ends never reaches storage.
        final Map map = new HashMap();

        map.put("startdt", DataUtils.nowString());
        map.put("eventid", eventId);
        map.put("attribute", DataUtils.mapToJson(attributes));
        if (null == flag) {
            map.put("flag", "none");
        } else {
            map.put("flag", flag);
        }

        // 在事件中刚初始化了startdt、eventid、attribute、flag这些参数，在事件完成的时候需要根据这些值确定queue中的对应事件
        if (!eventQueue.isEmpty()) {
            for (Object o : eventQueue) {
                Map queued = (Map) o;
                if (queued.get("eventid").equals(map.get("eventid"))) {
                    queued.get("flag").equals(map.get("flag"));
                }
            }
        }

        // Repeated eventid and flag pairs are all queued. endEvent consumes them oldest first,
        // because LinkedBlockingQueue iterates in insertion order.
        eventQueue.add(map);
    }

    /**
     * 事件结束方法，必须传递eventId，nonNull
     */
    final void endEvent(String eventId, String flag) {
        if (TextUtils.isEmpty(eventId)) {
            throw new IllegalStateException("onEventEnd requires eventId to be set");
        }

        // These fields are read at end time; startdt, eventid and attribute come from the queued
        // map.
        Map map = new HashMap();
        map.put("action_type", "custom_event");
        map.put("network", DataUtils.getNetworkType(context));
        map.put("access_point", DataUtils.getNetworkExtraInfo(context));
        map.put("l", DataUtils.getLanguage());

        Map queued = new HashMap();
        int pos = -1;
        if (!eventQueue.isEmpty()) {
            // The loop breaks right after removing a match, so each call completes at most one
            // begun event.
            for (Iterator iterator = eventQueue.iterator(); iterator.hasNext(); ) {
                queued = (Map) iterator.next();
                if (!queued.get("eventid").equals(eventId)) {
                    continue;
                }

                // 只有在eventid相同的条件下才去判断flag；flag为null时与开始时存下的"none"比较
                if (queued.get("flag").equals(null == flag ? "none" : flag)) {
                    eventQueue.remove(queued);
                    queued.remove("flag");
                    map.putAll(queued);
                    pos = 0;
                    break;
                }
            }
        }

        /* 如果队列中不存在该eventId和flag对应的事件，则不上报 */
        if (-1 != pos) {
            // Counters change only when a matching begun event was found; an unmatched endEvent
            // saves nothing.
            incrementPlayId();
            incrementDoid();

            // 在外面定义和初始化的，可以用putAll直接添加
            map.putAll(params.copyParams());
            map.put("referer", instance.params.getParam("referer"));
            map.put("stopdt", DataUtils.nowString());
            // Length runs from the startdt stored at begin time to this stopdt; begun at
            // 10:00:00:000 and ended at 10:00:02:500 gives "2.5".
            map.put("length", DataUtils.secondsBetween((String) map.get("startdt"),
                    (String) map.get("stopdt")));

            EventRecord eventRecord = new EventRecord();
            eventRecord.time = String.valueOf(System.currentTimeMillis());
            eventRecord.data = DataUtils.mapToJson(map);
            eventRecord.sent = false;
            // The record is saved directly rather than through sendRecord, so the startdt from
            // begin time is kept as built here.
            storage.save(eventRecord);

            /* referer 保存当前event的eventId */
            setReferer(eventId);
        }
    }

    /**
     * 在应用崩溃的时候上报，上报类型为 crashInfo
     */
    @SuppressWarnings("unchecked")
    final void sendCrashInfo(String crashInfo) {
        incrementPlayId();
        incrementDoid();

        Map map = new HashMap();
        map.put("exceptionMessage", crashInfo);
        sendRecord("crashInfo", map);
    }

    /**
     * 上层传递action type和attribute，补全公共参数后存储待上报
     */
    @SuppressWarnings("unchecked")
    final void sendRecord(String actionType, Map external) {
        // A null map is replaced; a non-null map is modified in place, so the caller's map gains
        // the common fields.
        if (null == external) {
            external = new HashMap();
        }

        // Keeps a caller-supplied startdt, such as the construction time from sendStartEvent, and
        // otherwise stamps the current time.
        external.put("startdt", external.containsKey("startdt") ? (String) external.get("startdt") : DataUtils.nowString());
        external.put("action_type", actionType);
        external.put("network", DataUtils.getNetworkType(context));
        external.put("access_point", DataUtils.getNetworkExtraInfo(context));
        external.put("l", DataUtils.getLanguage());
        // The common parameters are copied last, so they override any external entry with the same
        // key.
        external.putAll(params.copyParams());

        EventRecord eventRecord = new EventRecord();
        eventRecord.time = String.valueOf(System.currentTimeMillis());
        // mapToJson drops null values, so the null attribute of a keep-alive map is left out of
        // the stored JSON.
        eventRecord.data = DataUtils.mapToJson(external);
        eventRecord.sent = false;
        storage.save(eventRecord);
    }

    /**
     * 为KeepAliveReceiver生成keepalive时的attribute参数
     *
     * @return 本次KeepAlive产生数据的attribute参数
     */
    @SuppressWarnings("unchecked")
    final Map buildKeepAliveAttributes(String time) {
        // The counters advance here, so both KeepAliveReceiver and sendStartEvent get fresh values
        // for their keep-alive records.
        incrementPlayId();
        incrementDoid();

        Map map = new HashMap();
        map.put("startdt", time);
        map.put("eventid", "pushengine_keepalive");
        map.put("attribute", null);

        return map;
    }

    /**
     * 注销保活接收器、取消保活闹钟并释放存储
     */
    public final void close() {
        context.unregisterReceiver(keepAliveReceiver);
        alarmManager.cancel(alarmIntent);

        // Storage is flushed before the reference is dropped. After close, this object has no
        // storage, and getInstance builds a new instance.
        storage.flush();
        storage = null;
        instance = null;
    }
}
