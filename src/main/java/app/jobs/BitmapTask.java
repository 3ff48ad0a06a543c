package app.jobs;

/**
 * A unit of work run on the TaskExecutor pool. The context is the worker running it.
 */
public interface BitmapTask {
    Object execute(TaskContext taskContext);
}
