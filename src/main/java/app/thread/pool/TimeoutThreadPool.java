package app.thread.pool;

import android.annotation.TargetApi;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/*
**
**  Fixed-size thread pool with an unbounded task queue whose threads,
**  core threads included, end after being idle for the keep-alive
**  time given by the caller.
**
 */

public class TimeoutThreadPool extends NamedThreadPoolExecutor {

    @TargetApi(9)
    public TimeoutThreadPool(int aMaxThreadCount,
                             long aKeepAliveTime,
                             TimeUnit aUnits,
                             String aNamePrefix) {

        // With an unbounded queue the pool never grows past the core size, so AbortPolicy only
        // rejects after shutdown.
        super(aMaxThreadCount, aMaxThreadCount, aKeepAliveTime, aUnits, new LinkedBlockingQueue(), new AbortPolicy(), aNamePrefix);

        // Requires a keep-alive time above zero; otherwise this call throws
        // IllegalArgumentException.
        this.allowCoreThreadTimeOut(true);
    }
}
