/*
 * Marker interface with no methods, implemented by task submitters.
 */
package app.thread.pool;

public interface TaskSubmitter {

}
