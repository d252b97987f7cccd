package base.log;

import android.util.Log;

/**
 * Writes log lines to Android's log: the format with its arguments, then the throwable's stack.
 */
public enum LogPrinter {
    INSTANCE;

    public void log(int priority, Throwable throwable, String format, Object[] args) {
        String message = String.format(format, args);
        if (throwable != null) {
            message += '\n' + Log.getStackTraceString(throwable);
        }
        Log.println(priority, "LogPrinter", message);
    }
}
