package boost;

import android.app.Application;
import android.content.ContextWrapper;

import java.util.concurrent.atomic.AtomicInteger;

public final class SharedState {

    public static volatile SharedState instance;
    public static Application application;
    /**
     * The application context the SDK reads its package, version and metadata from; set by the
     * SDK init (StartupRunnable kind 1).
     */
    public static ContextWrapper contextWrapper;
    /**
     * The VBoost SDK state: 3001 not initialized, 3000 initializing, 3002 initialized, 3003 init
     * failed, 3004 no application. Atomic, so every thread sees the latest state.
     */
    public final static AtomicInteger requestCodeCounter = new AtomicInteger(3001);
    /**
     * The Handler that SDK work is posted to: CompatImpl's "VBoostSDKThread" (mode 0, the only
     * mode created), so the init and the service callbacks run on one thread.
     */
    public final Object handler;

    public SharedState(int mode) {
        handler = CompatImpl.getInstance().target;
    }

    /**
     * Double-checked locking. The volatile field lets other threads see a fully built instance.
     */
    public static SharedState getInstance() {
        if (instance == null) {
            synchronized (SharedState.class) {
                if (instance == null) {
                    instance = new SharedState(0);
                }
            }
        }
        return instance;
    }
}
