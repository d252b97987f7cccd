package base.log;

import android.util.Log;

/**
 * Prints the app's log lines to Android's log: a level of android.util.Log, an optional
 * throwable, and a format with its arguments.
 */
public class LogPrinter {
    public static final LogPrinter INSTANCE = new LogPrinter();

    public void log(int level, Throwable throwable, String format, Object[] args) {
        String message = String.format(format, args);
        Log.println(level, "LogPrinter", throwable == null ? message : message + '\n' + Log.getStackTraceString(throwable));
    }
}
