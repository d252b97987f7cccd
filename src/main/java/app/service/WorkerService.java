/*
 * Runs Runnables for a Service subclass either on a worker thread, started in onCreate and quit in
 * onDestroy, or on the main thread. The worker handler is created and cleared under the write side
 * of a fair read-write lock, and queueEvent and removeEvent use it under the read side. Before
 * posting, both queueEvent and runOnUiThread remove any earlier posting of the same Runnable. Each
 * runs the task inline when there is no delay and the caller is already on the target thread.
 */
package app.service;

import android.app.Service;
import android.os.Handler;
import android.os.Looper;

import app.thread.WorkerHandler;
import app.util.Logger2;

import java.util.concurrent.locks.ReentrantReadWriteLock;

public abstract class WorkerService extends Service {

    private static final String TAG = WorkerService.class.getSimpleName();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Thread of the main looper; runOnUiThread compares the caller against it to decide whether to
     * run the task inline.
     */
    private final Thread mainThread = mainHandler.getLooper().getThread();

    private Handler workerHandler;
    private long workerThreadId = -1L;

    private ReentrantReadWriteLock lock;

    @Override
    public void onCreate() {
        super.onCreate();

        lock = new ReentrantReadWriteLock(true);
        lock.writeLock().lock();
        if (workerHandler == null) {
            workerHandler = WorkerHandler.createWithThread(TAG);
            workerThreadId = workerHandler.getLooper().getThread().getId();
        }
        lock.writeLock().unlock();
    }

    @Override
    public synchronized void onDestroy() {
        lock.writeLock().lock();
        if (workerHandler != null) {
            try {
                workerHandler.getLooper().quit();
            } catch (Exception e) {
            }
            workerHandler = null;
        }
        lock.writeLock().unlock();

        super.onDestroy();
    }

    public final synchronized void queueEvent(final Runnable task, final long delayMillis) {
        if (task == null) {
            Logger2.warn(TAG, "task is null");
            return;
        }
        // Checked before the lock is touched, because the lock only exists after onCreate; a call
        // made before onCreate returns here.
        if (workerHandler == null) {
            Logger2.warn(TAG, "WorkerHandler not created");
            return;
        }

        try {
            lock.readLock().lock();

            if (workerHandler == null) {
                Logger2.warn(TAG, "WorkerHandler not created");
            } else {
                // Drops any pending copy of the same Runnable, so a task queued twice runs once:
                // queueing it with 500 ms and then with 0 ms leaves only the second request.
                workerHandler.removeCallbacks(task);

                if (delayMillis > 0) {
                    workerHandler.postDelayed(task, delayMillis);
                } else if (workerThreadId == Thread.currentThread().getId()) {
                    task.run();
                } else {
                    workerHandler.post(task);
                }
            }
        } catch (Exception e) {
            Logger2.warn(TAG, e.getMessage());
        } finally {
            lock.readLock().unlock();
        }
    }

    public final synchronized void removeEvent(final Runnable task) {
        if (task == null) {
            Logger2.warn(TAG, "task is null");
            return;
        }

        try {
            lock.readLock().lock();

            if (workerHandler != null) {
                workerHandler.removeCallbacks(task);
            }
        } catch (Exception e) {
            Logger2.warn(TAG, e.getMessage());
        } finally {
            lock.readLock().unlock();
        }
    }

    public final void removeFromUiThread(final Runnable task) {
        if (task == null) {
            Logger2.warn(TAG, "task is null");
            return;
        }

        mainHandler.removeCallbacks(task);
    }

    public final void runOnUiThread(final Runnable task, final long delayMillis) {
        if (task == null) {
            Logger2.warn(TAG, "task is null");
            return;
        }

        mainHandler.removeCallbacks(task);

        if ((delayMillis <= 0) && (Thread.currentThread() == mainThread)) {
            try {
                task.run();
            } catch (Exception e) {
                Logger2.warn(TAG, e.getMessage());
            }
        } else {
            mainHandler.postDelayed(task, delayMillis);
        }
    }
}
