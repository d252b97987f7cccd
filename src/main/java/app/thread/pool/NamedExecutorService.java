package app.thread.pool;

import java.util.concurrent.ExecutorService;

/**
 * Extension to ExecutorService supporting task name for debugging purpose.
 *
 */
public interface NamedExecutorService extends ExecutorService {
}
