/*
 * Queue pairs a fair SynchronousQueue, which only hands a task to a worker waiting for it, with an
 * unbounded pending list. offerTask parks tasks in pending and passes the oldest one on when a
 * worker is polling or none is active, and poll tries pending before it waits.
 */
package com.selvovel.glxss.common.thread.threadpool;

import java.util.Collection;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Holds the wait queue of ExceedWaitThreadPool.
 */
public class ExceedWait {

    public static class Queue extends SynchronousQueue {
        public final LinkedBlockingQueue<Runnable> pending;
        /**
         * Set only while a worker waits in poll, so offerTask knows a hand-off can be taken.
         */
        public volatile boolean polling = false;

        public Queue() {
            super(true);
            this.pending = new LinkedBlockingQueue<>();
        }

        /**
         * The task executed is pending's head, not always this one: with A waiting and B offered
         * while a worker polls, A runs and B stays.
         */
        public void offerTask(Runnable task, ThreadPoolExecutor tpe) {
            this.pending.offer(task);
            int atc = tpe.getActiveCount();
            if (this.polling || atc <= 0) {
                task = (Runnable) this.pending.poll();
                if (task != null) {
                    tpe.execute(task);
                }
            }
        }

        public boolean offer(Object anObject) {
            return super.offer((Runnable) anObject);
        }

        public Object poll(long timeout, TimeUnit unit) throws InterruptedException {
            // The no-argument poll takes only a task handed off at this moment; otherwise the
            // oldest pending task is used.
            Runnable task = (Runnable) poll();
            if (this.pending.size() > 0 && task == null) {
                task = (Runnable) this.pending.poll();
            }

            if (task == null) {
                this.polling = true;
                try {
                    task = (Runnable) super.poll(timeout, unit);
                    return task;
                } finally {
                    this.polling = false;
                }
            }

            return task;
        }

        public Object take() throws InterruptedException {
            Runnable task = (Runnable) super.take();
            if (this.pending.size() > 0) {
                return task == null ? (Runnable) this.pending.take() : task;
            } else {
                return task;
            }
        }

        /**
         * Only pending tasks can be removed; one already handed off is not found.
         */
        public boolean remove(Object o) {
            return this.pending.remove(o);
        }

        public boolean removeAll(Collection c) {
            return this.pending.removeAll(c);
        }
    }
}
