/*
 * Rate limiter sized seven times max(5, cpuCount), so at least 35.
 */
package boost;

public final class LargePool extends RateLimiter {
    public static final int POOL_SIZE;

    static{
        POOL_SIZE = Math.max(5, CpuCounter.cpuCount)*7;
    }

    public LargePool(int size){
        super(size);
    }
}
