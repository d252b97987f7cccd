/*
 * Each task runs on a new thread, and the shared lock lets only one task run at a time, although
 * the order in which threads start is not guaranteed.
 */
package app.ui.common;

public class ThreadUtils {
    public static Object lock = new Object();

    /**
     * 保证在同一时刻只允许一个线程操作，类似同步
     */
    public static void runOnThread(final Runnable task) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    task.run();
                }
            }
        }).start();
    }
}
