/*
 * Pool of exactly maxThreadCount named threads that never time out, with an unbounded queue
 * holding tasks beyond that count.
 */
package app.thread.pool;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class FixedThreadPool extends NamedThreadPoolExecutor {

    public FixedThreadPool(int maxThreadCount,
                           String namePrefix) {

        super(maxThreadCount, maxThreadCount, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue(), new AbortPolicy(), namePrefix);
    }
}
