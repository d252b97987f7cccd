package app.thread.pool;

import com.selvovel.glxss.common.thread.threadpool.ExceedWait;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

/*
    Hands rejected tasks to the executor's wait queue, so they run later
    instead of being dropped, unless the executor is shut down.
 */

public class QueueingRejectionHandler implements RejectedExecutionHandler {
    @Override
    public void rejectedExecution(Runnable task, ThreadPoolExecutor executor) {
        // After shutdown the task is dropped silently, without an exception.
        if (!executor.isShutdown()) {
            // The cast requires the executor's queue to be ExceedWait.Queue.
            ExceedWait.Queue queue = (ExceedWait.Queue) executor.getQueue();
            queue.offerTask(task, executor);
        }
    }
}
