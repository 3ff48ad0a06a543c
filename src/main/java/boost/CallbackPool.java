/*
 * Rate limiter sized five times max(5, cpuCount), plus a shared registry of callbacks keyed by the
 * int id that CallbackRunnable looks up.
 */
package boost;

import android.util.SparseArray;

public final class CallbackPool extends RateLimiter {
    public static final SparseArray callbacks;
    public static final int POOL_SIZE;

    static{
        POOL_SIZE = Math.max(5, CpuCounter.cpuCount)*5;
        callbacks = new SparseArray();
    }

    public CallbackPool(int size){
        super(size);
    }
}
