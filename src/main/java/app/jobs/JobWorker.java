/*
 * Runs one task on a pool thread behind a two-stage gate. run first takes a unit from the
 * executor's highLimiter through switchStage(1), then executes the task. Next, switchStage(0)
 * returns that unit and wakes the threads waiting for one. The result is published under the
 * worker's own monitor with notifyAll. Finally the worker gives a slot back to its JobQueue, if it
 * has one, and lets that queue dispatch more.
 */
package app.jobs;

import app.lockwallpaper.BitmapUtils;
import ui.wallpaper.PreferenceSummaryProvider;

/** Worker pool worker used for job scheduling.
 * 工作池中工作者，用于job调度。
 * switchStage moves the worker between the limiter of stage 1 and the
 * limiter of stage 2, waiting for a free slot when needed.
 */
public final class JobWorker implements Runnable, TaskContext {
    public Object result;
    public final BitmapTask job;
    public final JobQueue queue;
    public final TaskExecutor scheduler;
    /**
     * 0 means no limiter unit is held, 1 means highLimiter and 2 means lowLimiter.
     */
    public int stage;

    public JobWorker(TaskExecutor scheduler, BitmapTask job, JobQueue queue) {
        this.scheduler = scheduler;
        this.job = job;
        this.queue = queue;
    }

    /**
     * First returns the unit held by the current stage (mode++ on that limiter). Then, for stage 1
     * or 2, it blocks until the chosen limiter's mode is positive and takes one unit. Example: at
     * stage 2, switchStage(1) gives a unit back to lowLimiter and then waits on highLimiter.
     */
    public final void switchStage(int newStage) {
        int oldStage = stage;
        PreferenceSummaryProvider oldLimiter =
                oldStage == 1 ? scheduler.highLimiter :
                        (oldStage == 2 ? scheduler.lowLimiter : null);
        // Release slot for the old limiter
        if (oldLimiter != null) {
            synchronized (oldLimiter) {
                oldLimiter.mode++;
                // 唤醒所有等待的作业
                oldLimiter.notifyAll();
            }
        }
        // Cleared before any wait, so a blocked worker is not recorded as holding the unit it just
        // returned.
        stage = 0;

        // This can suspend the thread
        PreferenceSummaryProvider newLimiter =
                newStage == 1 ? scheduler.highLimiter :
                        (newStage == 2 ? scheduler.lowLimiter : null);
        if (newLimiter != null) {
            // Interrupts are swallowed, so the loop keeps waiting until a unit frees up; each
            // release calls notifyAll, which wakes waiters to check mode again.
            while (true) {
                synchronized (this) {
                }
                synchronized (newLimiter) {
                    if (newLimiter.mode > 0) {
                        newLimiter.mode--;
                        break;
                    }
                    try {
                        //等待作业队列
                        newLimiter.wait();
                    } catch (InterruptedException e) {
                        // ignored.
                    }
                }
            }
            synchronized (this) {
            }
            stage = newStage;
        }
    }

    @Override
    public final void run() {
        Object result;
        switchStage(1);

            // Any Throwable from the task is logged and becomes a null result, so the unit and the
            // queue slot are still returned afterwards.
            try {
                result = job.execute(this);
            } catch (Throwable th) {
                BitmapUtils.logWarnWithException("Worker", "Exception in running a job", th);
                result = null;
            }

        // The release, the result store and notifyAll all happen under this worker's monitor, so a
        // thread waiting on the worker sees result set once it wakes.
        synchronized (this) {
            switchStage(0);
            this.result = result;
            // 所有等待run()的作业结果
            notifyAll();
        }

        // With a null queue no slot is returned.
        JobQueue jobQueue = queue;
        if (jobQueue != null) {
            synchronized (jobQueue) {
                jobQueue.slots++;
                jobQueue.dispatch();
            }
        }
    }


}
