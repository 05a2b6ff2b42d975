package galmevel.travel;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import org.taptwo.android.widget.TitleFlowIndicator;
import org.taptwo.android.widget.ViewFlow;

import unnamed.Channel;
import unnamed.EpgBackClickListener;
import unnamed.EpgDataTask;
import unnamed.EpgItem;
import unnamed.EpgPagerAdapter;
import unnamed.EpgViewSwitchListener;
import unnamed.TimeUtils;

/**
 * The programme guide of one channel, a page a day: the days before today, today (shown first)
 * and the days after. Each page is loaded by an EpgDataTask when it is shown.
 */
public class EPGActivity extends Activity {

    /** Days shown before and after today. */
    private static final int DAYS_AROUND = 3;

    private Channel channel;
    private HashMap programCache;
    private ViewFlow viewFlow;
    /** The days as the server's startdate parameter names them, in page order. */
    private String[] dateStrings;
    /** The page titles, in the same order as dateStrings. */
    private String[] dayLabels;
    private int selectedDay;
    private final Object lock = new Object();
    /** The EpgDataTasks running, changed only under lock. */
    private final ArrayList tasks = new ArrayList();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_epg);
        channel = (Channel) getIntent().getSerializableExtra("EPGFragment");

        int days = 2 * DAYS_AROUND + 1;
        dateStrings = new String[days];
        dayLabels = new String[days];
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -DAYS_AROUND);
        for (int i = 0; i < days; i++) {
            dateStrings[i] = format.format(day.getTime());
            dayLabels[i] = TimeUtils.getWeekdayName(day.getTimeInMillis());
            day.add(Calendar.DAY_OF_MONTH, 1);
        }

        if (channel != null)
            ((TextView) findViewById(R.id.tv_epg_title)).setText(channel.name);
        findViewById(R.id.btn_epg_back).setOnClickListener(new EpgBackClickListener(this));

        EpgPagerAdapter adapter = new EpgPagerAdapter(this, (byte) 0);
        TitleFlowIndicator indicator = (TitleFlowIndicator) findViewById(R.id.indicator);
        indicator.setTitleProvider(adapter);
        viewFlow = (ViewFlow) findViewById(R.id.viewflow);
        viewFlow.setFlowIndicator(indicator);
        viewFlow.setOnViewSwitchListener(new EpgViewSwitchListener(this));
        viewFlow.setAdapter(adapter, DAYS_AROUND);
        selectedDay = DAYS_AROUND;
        loadDayPrograms(this, dateStrings[DAYS_AROUND]);
    }

    @Override
    protected void onDestroy() {
        synchronized (lock) {
            for (Object task : tasks)
                ((EpgDataTask) task).cancel(true);
            tasks.clear();
        }
        super.onDestroy();
    }

    /** Starts loading a day's programmes, unless a task for that day is running already. */
    public static void loadDayPrograms(EPGActivity activity, String date) {
        synchronized (activity.lock) {
            for (Object task : activity.tasks)
                if (date.equals(((EpgDataTask) task).getDate()))
                    return;
            EpgDataTask task = new EpgDataTask(activity, date);
            activity.tasks.add(task);
            task.execute();
        }
    }

    /** Whether the programme is on air now; start and end count as on air. */
    public static boolean isOnAir(EpgItem item) {
        long now = System.currentTimeMillis();
        return item.startTime <= now && now <= item.endTime;
    }

    /** Tells the user the programme's reminder is set. */
    public static void onProgramReserved(EPGActivity activity, EpgItem item) {
        Toast.makeText(activity, activity.getString(R.string.epg_reserved, item.name), Toast.LENGTH_SHORT).show();
    }

    public static Channel getChannel(EPGActivity activity) {
        return activity.channel;
    }

    public static HashMap getProgramCache(EPGActivity activity) {
        return activity.programCache;
    }

    public static void setProgramCache(EPGActivity activity, HashMap cache) {
        activity.programCache = cache;
    }

    public static ViewFlow getViewFlow(EPGActivity activity) {
        return activity.viewFlow;
    }

    public static String[] getDateStrings(EPGActivity activity) {
        return activity.dateStrings;
    }

    public static String[] getDayLabels(EPGActivity activity) {
        return activity.dayLabels;
    }

    public static int getSelectedDay(EPGActivity activity) {
        return activity.selectedDay;
    }

    public static void setSelectedDay(EPGActivity activity, int day) {
        activity.selectedDay = day;
    }

    public static Object getLock(EPGActivity activity) {
        return activity.lock;
    }

    public static ArrayList getTasks(EPGActivity activity) {
        return activity.tasks;
    }

    public static GalmevelApplication getApp(EPGActivity activity) {
        return (GalmevelApplication) activity.getApplication();
    }
}
