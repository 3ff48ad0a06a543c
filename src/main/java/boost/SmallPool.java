package boost;

public final class SmallPool extends RateLimiter {
    public static final int POOL_SIZE;

    static{
        // At least 5: 8 CPUs give 8, and -1 from CpuCounter gives 5.
        POOL_SIZE = Math.max(5, CpuCounter.cpuCount);
    }

    public SmallPool(int size){
        super(size);
    }
}
