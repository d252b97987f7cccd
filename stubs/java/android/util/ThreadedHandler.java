package android.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * Stand-in for the video SDK's threaded handler (part of the vendor SDK, which can't be had here):
 * a Handler on a HandlerThread of its own, started by create.
 */
public class ThreadedHandler extends Handler {

    private ThreadedHandler(Looper looper) {
        super(looper);
    }

    public static ThreadedHandler create(String name, int priority) {
        HandlerThread thread = new HandlerThread(name, priority);
        thread.start();
        return new ThreadedHandler(thread.getLooper());
    }
}
