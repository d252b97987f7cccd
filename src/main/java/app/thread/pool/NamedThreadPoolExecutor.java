/*
 * Thread pool whose threads are renamed around each task for debugging. Before a task runs, the
 * thread name becomes its base part plus "::running", followed by "-" and the task's name if one
 * was registered in taskNames. After the task, the name becomes the base part plus "::idle".
 */
package app.thread.pool;

import java.util.HashMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class NamedThreadPoolExecutor extends ThreadPoolExecutor implements NamedExecutorService {

    /**
     * Task-to-name map filled by submitters; every access synchronizes on the map itself.
     */
    public final HashMap<Runnable, String> taskNames;

    public NamedThreadPoolExecutor(int corePoolSize,
                                   int maximumPoolSize,
                                   long keepAliveTime,
                                   TimeUnit unit,
                                   BlockingQueue<Runnable> workQueue,
                                   RejectedExecutionHandler handler,
                                   String prefix) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, new NamedThreadFactory(prefix), handler);

        this.taskNames = new HashMap<>();
    }

    @Override
    public void afterExecute(Runnable task, Throwable throwable) {
        super.afterExecute(task, throwable);

        Thread completed = Thread.currentThread();
        String name = completed.getName();
        // Keeps the text before the first "::", so a thread named "pool-1::running-upload" becomes
        // "pool-1::idle".
        String prefix = name.split("::")[0];
        completed.setName(prefix + "::idle");
    }

    @Override
    public void beforeExecute(Thread thread, Runnable task) {
        super.beforeExecute(thread, task);

        String name = thread.getName();
        String prefix = name.split("::")[0];
        String taskName;
        synchronized (taskNames) {
            taskName = taskNames.get(task);
        }
        if (taskName == null)
            thread.setName(prefix + "::running");
        else {
            thread.setName(prefix + "::running-" + taskName);

            synchronized (taskNames) {
                // Each registered name is used for one run only.
                taskNames.remove(task);
            }
        }
    }
}
