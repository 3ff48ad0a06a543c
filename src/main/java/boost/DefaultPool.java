package boost;

public final class DefaultPool extends RateLimiter {
    public static final int POOL_SIZE;

    static{
        // At least 5: 8 CPUs give 8, and an unknown count gives 5.
        POOL_SIZE = Math.max(5, CpuCounter.cpuCount);
    }

    public DefaultPool(int size){
        super(size);
    }
}
