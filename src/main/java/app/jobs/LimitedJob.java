/*
 * Wraps an inner task so it can be dropped and so it gives its JobQueue slot back when it
 * completes. state starts at 0 and becomes 1 on completion. If state is 2, either before the run
 * or after it, execute returns null without storing a result or returning a slot.
 */
package app.jobs;

import app.lockwallpaper.BitmapUtils;

/**
 * A job that can be linked to a job queue; when it finishes, it gives
 * its slot back to that queue.
 * 可链接到job队列上的job
 */
public final class LimitedJob implements BitmapTask {

    public BitmapTask job;
    public int state;
    public Object result;
    public JobQueue queue;

    @Override
    public final Object execute(TaskContext taskContext) {
        BitmapTask currentJob;
        synchronized (this) {
            if (state == 2) {
                return null;
            }
            currentJob = job;
        }

        Object jobResult;
        // The inner task runs outside the lock, so state can change to 2 in the meantime; the
        // recheck below then throws the result away.
        try {
            jobResult = currentJob.execute(taskContext);
        } catch (Throwable th) {
            BitmapUtils.logWarnWithException("JobLimiter", "error executing job: " + currentJob, th);
            jobResult = null;
        }
        JobQueue jobQueue;
        synchronized (this) {
            int jobState = state;
            if (jobState == 2) {
                return null;
            }
            state = 1;

            // Both references are cleared, so a finished wrapper holds neither; notifyAll wakes
            // threads waiting to read result.
            jobQueue = this.queue;
            this.queue = null;
            job = null;
            result = jobResult;
            notifyAll();
        }
        // The queue monitor is taken only after this object's monitor is released. This keeps the
        // lock order used by dispatch, which locks the queue and then the job.
        if (jobQueue != null) {
            synchronized (jobQueue) {
                jobQueue.slots++;
                jobQueue.dispatch();
            }
        }
        return jobResult;
    }
}
