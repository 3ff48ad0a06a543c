/*
 * Creates PriorityThread instances named WD_thread_pool-0, WD_thread_pool-1 and so on. The atomic
 * counter keeps names distinct under concurrent creation.
 */
package app.jobs;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class PriorityThreadFactory implements ThreadFactory {
    public final AtomicInteger threadCount = new AtomicInteger();

    public final String namePrefix = "WD_thread_pool";

    public final int priority = 0;


    @Override
    public final Thread newThread(Runnable r) {
        return new PriorityThread(this, r, namePrefix + "-" +threadCount.getAndIncrement());
    }
}
