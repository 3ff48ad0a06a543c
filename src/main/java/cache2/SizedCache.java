/*
 * RateLimiter built from a duration; maxSize is the CPU count but never below five.
 */
package cache2;

import boost.CpuCounter;
import boost.RateLimiter;

public final class SizedCache extends RateLimiter {
    public SizedCache(int duration) {
        super(duration);
    }

    public static final int maxSize = Math.max(5, CpuCounter.cpuCount);
}
