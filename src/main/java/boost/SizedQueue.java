/*
 * A RateLimiter of maxSize; defaultSize is CpuCounter.cpuCount but at least 5.
 */
package boost;

public final class SizedQueue extends RateLimiter {

    public static final int defaultSize = Math.max(5, CpuCounter.cpuCount);

    public SizedQueue(int maxSize) {
        super(maxSize);
    }
}
