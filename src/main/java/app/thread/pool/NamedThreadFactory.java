package app.thread.pool;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/*
    Named thread factory (primarily for logging purpose).
 */
public class NamedThreadFactory implements ThreadFactory {
    public final String prefix;
    public final 	AtomicInteger threadCount;

    /**
     * @param prefix The user defined part of the name of the thread.
     */
    public NamedThreadFactory(final String prefix) {
        this.prefix = prefix;
        threadCount = new AtomicInteger(1);
    }

    @Override
    public Thread newThread(Runnable runnable) {
        // Names run "prefix-1", "prefix-2", ...; the atomic counter keeps names distinct when
        // threads are created concurrently.
        return new Thread(runnable, prefix + "-" + threadCount.getAndIncrement());
    }
}
