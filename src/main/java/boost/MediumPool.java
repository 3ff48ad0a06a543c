/*
 * Rate limiter sized max(5, cpuCount): 8 CPUs give 8, and -1 gives 5.
 */
package boost;

public final class MediumPool extends RateLimiter {
    public static final int POOL_SIZE;

    static{
        POOL_SIZE = Math.max(5, CpuCounter.cpuCount);
    }

    public MediumPool(int size){
        super(size);
    }
}
