package app.jobs;

/**
 * What a running task is handed by the worker that runs it.
 */
public interface TaskContext {
}
