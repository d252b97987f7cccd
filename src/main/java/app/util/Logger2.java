/*
 * Static wrappers that pass a tag and a message to LogPrinter.INSTANCE through the same
 * tag-and-message format string. The methods differ only in the numeric level they pass.
 * errorWithThrowable also forwards a Throwable where the others pass null. warn takes any Object
 * as the message, so non-string values can be logged.
 */
package app.util;

import base.log.LogPrinter;

public class Logger2 {

    public static void warn(final String tag, final Object message) {
        LogPrinter.INSTANCE.log(5, null, "tag = %s  | msg = %s", new Object[]{tag, message});
    }

    public static void debug(final String tag, final String message) {
        LogPrinter.INSTANCE.log(3, null, "tag = %s  | msg = %s", new Object[]{tag, message});
    }

    public static void error(final String tag, final String message) {
        LogPrinter.INSTANCE.log(6, null, "tag = %s  | msg = %s", new Object[]{tag, message});
    }

    public static void errorWithThrowable(final String tag, final String message, final Throwable throwable) {
        LogPrinter.INSTANCE.log(6, throwable, "tag = %s  | msg = %s", new Object[]{tag, message});
    }

    public static void info(final String tag, final String message) {
        LogPrinter.INSTANCE.log(4, null, "tag = %s  | msg = %s", new Object[]{tag, message});
    }

    public static void verbose(final String tag, final String message) {
        LogPrinter.INSTANCE.log(2, null, "tag = %s  | msg = %s", new Object[]{tag, message});
    }
}
