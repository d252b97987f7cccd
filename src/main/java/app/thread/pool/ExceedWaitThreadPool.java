package app.thread.pool;

import com.selvovel.glxss.common.thread.threadpool.ExceedWait;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Thread pool whose rejected tasks are kept in the pending list of its
 * {@link ExceedWait.Queue}; while tasks are pending there, newly submitted tasks
 * join them. {@link #shutdownNow()} also returns the pending tasks.
 */
public class ExceedWaitThreadPool extends NamedThreadPoolExecutor {

    /**
     * Constructor
     *
     * @param corePoolSize    the initial pool size
     * @param maxPoolSize     the maximum pool size
     * @param keepAliveTime   the maximum time an thread remains alive when idle
     * @param timeUnit        the time unit
     * @param poolNamePrefix  the thread pool name prefix
     */
    public ExceedWaitThreadPool(int corePoolSize,
                                int maxPoolSize,
                                long keepAliveTime,
                                TimeUnit timeUnit,
                                String poolNamePrefix) {
        // The rejection handler moves overflow tasks into the queue's pending list instead of
        // throwing.
        super(corePoolSize, maxPoolSize, keepAliveTime, timeUnit, new ExceedWait.Queue(),
                new QueueingRejectionHandler(), poolNamePrefix);
    }

    @Override
    public void execute(Runnable task) {
        ExceedWait.Queue queue = (ExceedWait.Queue) this.getQueue();
        // While tasks wait in pending, new ones join them rather than overtake them; after
        // shutdown super.execute rejects and the handler drops the task.
        if (!this.isShutdown() && queue.pending.size() > 0)
            queue.offerTask(task, this);
        else
            super.execute(task);
    }

    @Override
    public long getTaskCount() {
        // Adds pending tasks, which the base count never sees.
        return super.getTaskCount() + ((ExceedWait.Queue) this.getQueue()).pending.size();
    }

    @Override
    public List<Runnable> shutdownNow() {
        List<Runnable> unfinished = super.shutdownNow();
        BlockingQueue<Runnable> pending = ((ExceedWait.Queue) this.getQueue()).pending;
        List<Runnable> remaining = new ArrayList<>();
        pending.drainTo(remaining);
        // drainTo may leave elements in some queue types; these are removed one by one, and only
        // tasks actually removed are returned, so none is reported twice.
        if (!pending.isEmpty()) {
            for (Runnable runnable : pending.toArray(new Runnable[0]))
                if (pending.remove(runnable))
                    remaining.add(runnable);
        }
        // Pending tasks follow the unstarted tasks returned by the base shutdownNow.
        unfinished.addAll(remaining);
        return unfinished;
    }

}
