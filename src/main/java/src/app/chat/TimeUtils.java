/*
 * Turns chat timestamps, given in seconds since the epoch, into labels that depend on their age,
 * and gives the current time in seconds. formatChatTime moves one Calendar through the boundaries
 * midnight today, midnight yesterday and the start of the year, and returns at the first one the
 * timestamp is after; resource strings provide the year, month, day and yesterday labels.
 */
package app.chat;

import android.content.Context;

import com.rallefen.eypatient.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 时间工具类
 */
public class TimeUtils {
    static {
        new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    }

    /**
     * 格式化聊天时间
     */
    public static String formatChatTime(Context context, long unixTime) {
        // 0 means no time, giving an empty label.
        if (unixTime == 0) {
            return "";
        }
        SimpleDateFormat timeFormatter;
        Calendar now;
        Calendar milliseconds = Calendar.getInstance();
        // The input is in seconds; Calendar needs milliseconds.
        milliseconds.setTimeInMillis(unixTime * 1000);
        Date timeSplitPoint = milliseconds.getTime();
        now = Calendar.getInstance();
        // A timestamp not before now gets a date without a time.
        if (!now.after(milliseconds)) {
            timeFormatter = new SimpleDateFormat(new StringBuilder("yyyy")
                    .append(context.getResources().getString(R.string.time_year))
                    .append("MM")
                    .append(context.getResources().getString(R.string.time_month))
                    .append("dd")
                    .append(context.getResources().getString(R.string.time_day))
                    .toString());
            return timeFormatter.format(timeSplitPoint);
        }
        // now is mutated in place from here on, so each later boundary depends on the steps before
        // it.
        now.set(Calendar.HOUR_OF_DAY, 0);
        now.set(Calendar.MINUTE, 0);
        now.set(Calendar.SECOND, 0);
        now.set(Calendar.MILLISECOND, 0);
        // Strictly after midnight today gives HH:mm alone; exactly midnight falls through to the
        // yesterday case.
        if (now.before(milliseconds)) {
            timeFormatter = new SimpleDateFormat("HH:mm");
            return timeFormatter.format(timeSplitPoint);
        }
        // Moves the boundary to midnight yesterday.
        now.add(Calendar.DATE, -1);
        if (now.before(milliseconds)) {
            timeFormatter = new SimpleDateFormat("HH:mm");
            return context.getResources().getString(R.string.time_yesterday) + " " + timeFormatter.format(timeSplitPoint);
        }
        // The day is added back first so the year is today's: on the first day of a year,
        // yesterday is in the year before, and setting January 1 from there would give the wrong
        // year.
        now.add(Calendar.DATE, 1);
        now.set(Calendar.DATE, 1);
        now.set(Calendar.MONTH, 0);
        // Between the start of this year and yesterday gives month, day and time without the year.
        if (now.before(milliseconds)) {
            timeFormatter = new SimpleDateFormat(new StringBuilder("M")
                    .append(context.getResources().getString(R.string.time_month))
                    .append("d")
                    .append(context.getResources().getString(R.string.time_day))
                    .append(" HH:mm")
                    .toString());
            return timeFormatter.format(timeSplitPoint);
        }
        // Anything older than this year gets the full date with time.
        timeFormatter = new SimpleDateFormat(new StringBuilder("yyyy")
                .append(context.getResources().getString(R.string.time_year))
                .append("MM")
                .append(context.getResources().getString(R.string.time_month))
                .append("dd")
                .append(context.getResources().getString(R.string.time_day))
                .append(" HH:mm")
                .toString());
        return timeFormatter.format(timeSplitPoint);
    }

    public static Long currentTimeSeconds() {
        // Integer division truncates the millis, so a time of 1999 ms gives 1; the string round
        // trip returns the same value boxed.
        return Long.valueOf(String.valueOf(System.currentTimeMillis() / 1000));
    }

}
