package app.core;

import android.util.Log;

import com.rallefen.ihpatient.MApplication;

/**
 * Records an uncaught exception in the log, with the application's package.
 */
public class CrashCallbackImpl {

    public final MApplication application;

    public CrashCallbackImpl(MApplication application) {
        this.application = application;
    }

    public void onCrash(Thread thread, Throwable throwable) {
        Log.e("CrashHandler", application.getPackageName() + " crashed on " + thread.getName(), throwable);
    }
}
