package app.thread.pool;

/**
 * Implementation of {@link TaskSubmitter} that support naming the submitted task for debugging purpose.
 *
 */
public class NamedTaskSubmitter implements TaskSubmitter {

  public final NamedExecutorService executor;

  /**
   * Constructor
   *
   * @param executor the executor service to use for submission
   */
  public NamedTaskSubmitter(NamedExecutorService executor) {
    this.executor = executor;
  }

  /**
   * Submit a named task
   *
   * @param taskName the logical task name
   * @param task the task to be run
   */
  public void executeNamed(String taskName, Runnable task) {
    // The cast requires a NamedThreadPoolExecutor; the name is stored before execute so
    // beforeExecute finds it.
    synchronized (((NamedThreadPoolExecutor) this.executor).taskNames) {
      ((NamedThreadPoolExecutor) this.executor).taskNames.put(task, taskName);
    }
    this.executor.execute(task);
  }
}
