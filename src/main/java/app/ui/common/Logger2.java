/*
 * Tags log messages with the calling class, method and line, found by walking the current stack.
 * Every log method returns at once unless debugEnabled is set.
 */
package app.ui.common;

import android.text.TextUtils;
import android.util.Log;

public class Logger2 {
    public static boolean debugEnabled;

    public static void logInfo(String info) {
        if (!debugEnabled)
            return;
        String filename = getCallerTag();
    }

    public static void logError(String info) {

        if (!debugEnabled)
            return;

        String filename = getCallerTag();

        Log.e(filename, info);
    }


    public static void logDebug(String info) {

        if (!debugEnabled)
            return;

        String filename = getCallerTag();
    }

    public static String getCallerTag() {
        // Index 0 is getCallerTag and index 1 the logging method, so index 2 is the code that
        // called the logger. The result looks like "x_log:ListFragment.reload(L:756)".
        StackTraceElement element = new Throwable().getStackTrace()[2];
        String tag = String.format("%s.%s(L:%d)", element.getClassName().substring(element.getClassName().lastIndexOf(".") + 1), element.getMethodName(), element.getLineNumber());
        if (!TextUtils.isEmpty("x_log"))
            tag = "x_log" + ":" + tag;
        return tag;
    }
}
