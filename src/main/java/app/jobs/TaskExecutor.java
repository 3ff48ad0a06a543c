/*
 * A process-wide holder of one thread pool and the two limiters that JobWorker reads. submit wraps
 * a task in a JobWorker, queues it and returns the worker, so callers can wait on it for its
 * result.
 */
package app.jobs;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import ui.wallpaper.PreferenceSummaryProvider;

public final class TaskExecutor {

    public final ThreadPoolExecutor executor;

    public final PreferenceSummaryProvider highLimiter = new PreferenceSummaryProvider(4);
    public final PreferenceSummaryProvider lowLimiter = new PreferenceSummaryProvider(2);


    public static volatile TaskExecutor instance;

    public TaskExecutor() {
        // The LinkedBlockingQueue is unbounded, so the pool never grows past its 4 core threads;
        // the maximum of 8 and the 10 s keep-alive never take effect.
        executor = new ThreadPoolExecutor(4, 8, 10, TimeUnit.SECONDS,
                new LinkedBlockingQueue<>(), new PriorityThreadFactory());
    }

    public static TaskExecutor getInstance() {
        // Double-checked locking: the volatile field makes a fully built instance visible to
        // threads that skip the lock.
        if (instance == null) {
            synchronized (TaskExecutor.class) {
                if (instance == null) {
                    instance = new TaskExecutor();
                }
            }
        }
        return instance;
    }


    public final JobWorker submit(BitmapTask job, JobQueue jobQueue) {
        JobWorker worker = new JobWorker(this, job, jobQueue);
        executor.execute(worker);
        return worker;
    }
}
