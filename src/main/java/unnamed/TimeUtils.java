/*
 * Formats epoch-millisecond times for display as a 24-hour hour:minute string and as a Chinese
 * weekday name, both in the device's default time zone.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public final class TimeUtils extends Date
{
    private TimeUtils() { }
    private static TimeUtils instance = new TimeUtils();

    public static String formatHourMinute(long timeInMillis)
    {
        // Zero and negative times give null instead of a formatted string.
        if (timeInMillis <= 0)
            return null;

        Date d = new Date(timeInMillis);
        // A new formatter per call, since SimpleDateFormat is not thread-safe; a time of 13:05
        // local gives "13:05".
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
        return sdf.format(d);
    }

    public static String getWeekdayName(long timeInMillis)
    {
        String day = "";
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeInMillis);
        // 1 = Monday ... 7 = Sunday
        int week_index = calendar.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY ? (calendar.get(Calendar.DAY_OF_WEEK) - 1) : 7;
        // DAY_OF_WEEK runs from Sunday as 1 to Saturday as 7, so subtracting one gives Monday 1
        // through Saturday 6, and Sunday is set to 7 separately.
        switch(week_index)
        {
            case 1:
                day = "星期一";
                break;

            case 2:
                day = "星期二";
                break;

            case 3:
                day = "星期三";
                break;

            case 4:
                day = "星期四";
                break;

            case 5:
                day = "星期五";
                break;

            case 6:
                day = "星期六";
                break;

            case 7:
                day = "星期日";
                break;
        }

        return day;
    }
}
