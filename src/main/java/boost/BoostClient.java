/*
 * Rate-limits and forwards process-priority boost requests. boostTimeout checks the shared state
 * counter, then applies a sliding time window over the PriorityPool's timestamp queue, then
 * validates permission and timeout through PriorityPool.setProcessPriority, and only then sends
 * the request to the system service through ServiceBinder. Each step can return a nonzero code
 * that stops the rest.
 */
package boost;

import android.os.Bundle;
import android.os.SystemClock;

import cache2.SizedCache;

import config.BoostCodes;

import java.util.concurrent.LinkedBlockingQueue;

public final class BoostClient {
    public final PriorityPool priorityFunction;

    public BoostClient(){
        new SizedCache(SizedCache.maxSize);
        new SizedPool(SizedPool.defaultSize);
        // The kept PriorityPool supplies the queue, timeout and poolSize that boostTimeout limits
        // against.
        priorityFunction = new PriorityPool(PriorityPool.POOL_SIZE);
        new SizedQueue(SizedQueue.defaultSize);
        new MediumPool(MediumPool.POOL_SIZE);
        new SmallPool(SmallPool.POOL_SIZE);
        new CallbackPool(CallbackPool.POOL_SIZE);
        new BoostBinder();
        new LargePool(LargePool.POOL_SIZE);
    }

    public final int boostTimeout(int timeout) {
        SharedState.getInstance();
        int state = SharedState.requestCodeCounter.get();
        if (state != 3002) {
            // Any counter value other than 3002 is handed back to the caller as the result code.
            return state;
        } else {
            RateLimiter limiter = this.priorityFunction;
            long now = SystemClock.elapsedRealtimeNanos();

            // drop timestamps that are older than the limiter's time window
            while (!((LinkedBlockingQueue) limiter.queue).isEmpty()) {
                Long first = (Long) ((LinkedBlockingQueue) limiter.queue).peek();
                if (first != null) {
                    long elapsed = now - first;
                    // Timestamps are elapsedRealtimeNanos values, so the limiter's timeout is
                    // compared in nanoseconds; a negative elapsed value also drops the entry.
                    if (elapsed <= limiter.timeout && elapsed >= 0L) {
                        break;
                    }
                }
                ((LinkedBlockingQueue) limiter.queue).poll();
            }

            // The current call is recorded even when it ends up rejected, so rejected calls still
            // fill the window.
            try {
                ((LinkedBlockingQueue) limiter.queue).add(now);
            } catch (Exception e) {
            }

            int result;
            // Example: with poolSize 8, eight calls inside the window pass and the ninth returns
            // 3005.
            if (((LinkedBlockingQueue) limiter.queue).size() <= limiter.poolSize) {
                result = 0;
            } else {
                result = 3005;
            }

            if (result != 0) {
                return result;
            } else {
                int code;
                // Validation and the transaction run under the PriorityPool class lock, so
                // concurrent boosts reach the service one at a time.
                synchronized (PriorityPool.class) {
                    code = PriorityPool.setProcessPriority(timeout);
                    if (code == 0) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("timeout", timeout);
                        bundle.putInt("level", 3);
                        // Uses value 2 and carries the timeout plus a fixed level of 3; the int
                        // result from the service becomes the result of the boost.
                        code = ServiceBinder.getInstance().transact2(BoostCodes.priorityCode, 2, bundle);
                    }
                }
                return code;
            }
        }
    }
}
