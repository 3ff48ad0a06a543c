/*
 * A pool thread that sets its own Android priority from its factory before running the task;
 * setThreadPriority(int) acts on the calling thread.
 */
package app.jobs;

public final class PriorityThread extends Thread {

    public final PriorityThreadFactory factory;

    public PriorityThread(PriorityThreadFactory factory, Runnable r, String name) {
        super(r, name);
        this.factory = factory;
    }
    @Override
    public final void run() {
       android.os.Process.setThreadPriority(this.factory.priority);
       super.run();
    }
}
