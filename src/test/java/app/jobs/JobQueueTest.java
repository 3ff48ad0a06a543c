package app.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The effect service's queue as WelravexStub fills it: one slot, LimitedJobs without a queue link,
 * each run by a JobWorker that holds a permit of the executor's high limiter while it runs.
 */
@RunWith(RobolectricTestRunner.class)
public class JobQueueTest {
    private final List<String> ran = new CopyOnWriteArrayList<>();

    private static LimitedJob limited(BitmapTask task, int state) {
        LimitedJob job = new LimitedJob();
        job.state = state;
        job.job = task;
        return job;
    }

    @Test
    public void oneSlotRunsJobsInOrderAndEveryPermitComesBack() throws Exception {
        TaskExecutor executor = new TaskExecutor();
        JobQueue queue = new JobQueue(executor);
        CountDownLatch firstRunning = new CountDownLatch(1);
        CountDownLatch releaseFirst = new CountDownLatch(1);
        CountDownLatch lastDone = new CountDownLatch(1);
        int[] permitsWhileRunning = new int[1];

        BitmapTask first = context -> {
            synchronized (executor.highLimiter) {
                permitsWhileRunning[0] = executor.highLimiter.mode;
            }
            ran.add("first");
            firstRunning.countDown();
            try {
                releaseFirst.await();
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            return "first";
        };
        BitmapTask canceled = context -> ran.add("canceled");
        BitmapTask failing = context -> {
            ran.add("failing");
            throw new IllegalStateException("job failed");
        };
        BitmapTask last = context -> {
            ran.add("last");
            lastDone.countDown();
            return null;
        };

        synchronized (queue) {
            queue.pending.addLast(limited(first, 0));
            queue.pending.addLast(limited(canceled, 2));
            queue.pending.addLast(limited(failing, 0));
            queue.pending.addLast(limited(last, 0));
            queue.dispatch();
        }
        assertTrue(firstRunning.await(10, TimeUnit.SECONDS));
        synchronized (queue) {
            assertEquals(0, queue.slots);
            assertEquals(3, queue.pending.size());
        }
        assertEquals(List.of("first"), ran);
        assertEquals(3, permitsWhileRunning[0]);

        releaseFirst.countDown();
        assertTrue(lastDone.await(10, TimeUnit.SECONDS));
        // Nothing is dispatched after the last job, so the pool can be drained and joined.
        executor.executor.shutdown();
        assertTrue(executor.executor.awaitTermination(10, TimeUnit.SECONDS));

        // The canceled job was dropped, the failing one still gave its slot and permit back.
        assertEquals(List.of("first", "failing", "last"), ran);
        assertEquals(1, queue.slots);
        assertEquals(4, executor.highLimiter.mode);
        assertEquals(2, executor.lowLimiter.mode);
    }
}
