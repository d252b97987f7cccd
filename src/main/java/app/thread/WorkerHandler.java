package app.thread;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

public class WorkerHandler extends Handler {

    public static final int WHAT_DEFAULT = 0;

    public WorkerHandler(final Looper looper) {
        super(looper);
    }

    /// Create a new Handler attached to a newly started thread with the given name
    public static WorkerHandler createWithThread(final String name) {
        // The thread must be started first: getLooper() blocks until the started thread has
        // prepared its looper.
        final HandlerThread thread = new HandlerThread(name);
        thread.start();

        return new WorkerHandler(thread.getLooper());
    }

}
