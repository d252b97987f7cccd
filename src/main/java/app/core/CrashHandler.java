package app.core;

import android.content.Context;

/**
 * The process's uncaught-exception handler: the callback records the crash, then the handler that
 * was the default before hands it on.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    public static final CrashHandler instance = new CrashHandler();

    public Context context;
    public CrashCallbackImpl callback;
    public Thread.UncaughtExceptionHandler defaultHandler;

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        if (callback != null) {
            callback.onCrash(thread, throwable);
        }
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, throwable);
        }
    }
}
