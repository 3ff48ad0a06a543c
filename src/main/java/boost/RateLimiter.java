package boost;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Sliding-window limit for VBoost requests: the queue holds the elapsedRealtimeNanos of recent
 * calls, and more than poolSize of them within timeout (1000 ms in nanoseconds) is too fast.
 */
public abstract class RateLimiter {
    public final LinkedBlockingQueue<Long> queue;
    public final long timeout;
    public final int poolSize;

    public RateLimiter(int poolSize) {
        // The capacity must be positive, so poolSize must be at least 1.
        this.timeout = TimeUnit.MILLISECONDS.toNanos(1000);
        this.poolSize = poolSize;
        this.queue = new LinkedBlockingQueue<>(poolSize * 5);
    }
}
