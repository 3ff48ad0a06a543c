/*
 * Holds pending LimitedJob entries and hands them to the TaskExecutor while free slots remain.
 * Each finished run gives a slot back and calls dispatch again, so work flows in as capacity frees
 * up. slots starts at 1.
 */
package app.jobs;

import java.util.LinkedList;

public final class JobQueue {

    /**
     * Raw list: every entry must be a LimitedJob, or the cast in dispatch throws
     * ClassCastException.
     */
    public final LinkedList pending = new LinkedList<>();
    public final boolean fifo;
    public final TaskExecutor scheduler;
    public int slots;




   public JobQueue(TaskExecutor scheduler) {
        fifo = true;
        if (scheduler == null) {
            throw new NullPointerException();
        }
        this.scheduler = scheduler;
        this.slots = 1;
    }

    public final void dispatch() {
        // The callers shown here run this while holding the queue's monitor. An entry with state 2
        // is removed without taking a slot. Any other entry takes one slot and goes to the
        // executor with this queue attached. fifo is always true, so the oldest entry goes first.
        while (slots > 0 && !pending.isEmpty()) {

                LimitedJob limitedJob = fifo ? (LimitedJob) pending.removeFirst() :
                        (LimitedJob) pending.removeLast();

                boolean dropped;
                synchronized (limitedJob) {
                    dropped = limitedJob.state == 2;
                }
                if (dropped) continue;
                slots--;
                scheduler.submit(limitedJob, this);

                synchronized (limitedJob) {
                   if (limitedJob.state != 0) {
                    continue;
                   }
                }
            }
    }
}
