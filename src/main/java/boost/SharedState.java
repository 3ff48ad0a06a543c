package boost;

import android.app.Application;

import java.util.concurrent.atomic.AtomicInteger;

public final class SharedState {

    public static volatile SharedState instance;
    public static Application application;
    /**
     * Atomic, so concurrent callers each get a distinct value. It starts at 3001.
     */
    public final static AtomicInteger requestCodeCounter = new AtomicInteger(3001);

    /**
     * Double-checked locking. The volatile field lets other threads see a fully built instance.
     */
    public static SharedState getInstance() {
        if (instance == null) {
            synchronized (SharedState.class) {
                if (instance == null) {
                    instance = new SharedState();
                }
            }
        }
        return instance;
    }
}
