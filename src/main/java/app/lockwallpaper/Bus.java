/*
 * Dispatches integer-coded events to the main thread. post hands a message to the shared
 * BusHandler. register stores listeners per code in a map keyed by owner, so an owner has at most
 * one listener per code. unregister removes an owner from every code. The listener table is
 * guarded by the Bus class lock, which BusHandler also holds while delivering.
 */
package app.lockwallpaper;

import android.os.Looper;
import android.util.SparseArray;

import java.util.HashMap;

public abstract class Bus {
    public static final SparseArray listeners;
    public static final BusHandler handler;

    static {
        listeners = new SparseArray();
        handler = new BusHandler(Looper.getMainLooper());
    }

    public static void post(int what) {
        // Returns at once; listeners run later on the main looper, even when posting from another
        // thread.
        handler.sendEmptyMessage(what);
    }

    /**
     * Sends the code with payload as the message's obj.
     */
    public static void post(int what, Object payload) {
        handler.sendMessage(handler.obtainMessage(what, payload));
    }

    public static void register(int what, Object owner, BusListener listener) {
        // A null owner or listener is ignored without error.
        if (owner != null && listener != null) {
            synchronized (Bus.class) {
                SparseArray listenersByCode = listeners;
                HashMap ownerListeners = (HashMap) listenersByCode.get(what);
                if (ownerListeners == null) {
                    ownerListeners = new HashMap();
                    // A code's map is created on its first registration. Registering the same
                    // owner again for that code replaces its earlier listener.
                    listenersByCode.append(what, ownerListeners);
                }
                // Listeners are keyed by the owner object
                ownerListeners.put(owner, listener);
            }
        }
    }

    public static void unregister(Object owner) {
        if (owner == null) {
            return;
        }
        synchronized (Bus.class) {
            int size = listeners.size();
            for (int i = 0; i < size; i++) {
                HashMap ownerListeners = (HashMap) listeners.valueAt(i);
                if (ownerListeners != null) {
                    // Emptied per-code maps stay in the table; later messages for that code are
                    // only logged.
                    ownerListeners.remove(owner);
                }
            }
        }
    }
}
