package app.lockwallpaper;

import android.os.Looper;
import android.util.SparseArray;

import java.util.HashMap;

/**
 * Process-wide map from a message code to listeners. All reads and writes hold the Bus class lock.
 */
public abstract class Bus {
    public static final SparseArray listeners;
    public static final BusHandler handler;

    static {
        listeners = new SparseArray();
        handler = new BusHandler(Looper.getMainLooper());
    }

    /**
     * Only the code is sent. Listeners receive an empty message on the main looper.
     */
    public static void post(int what) {
        handler.sendEmptyMessage(what);
    }

    /**
     * Sends the code with obj as the message's obj.
     */
    public static void post(int what, Object obj) {
        handler.sendMessage(handler.obtainMessage(what, obj));
    }

    /**
     * A null owner or listener is ignored. Registering the same owner again for a code replaces
     * its earlier listener.
     */
    public static void register(int what, Object obj, BusListener busListener) {
        if (obj != null && busListener != null) {
            synchronized (Bus.class) {
                SparseArray sparseArray = listeners;
                HashMap hashMap = (HashMap) sparseArray.get(what);
                if (hashMap == null) {
                    hashMap = new HashMap();
                    sparseArray.append(what, hashMap);
                }
                // Listeners are keyed by the owner object
                hashMap.put(obj, busListener);
            }
        }
    }

    /**
     * Owners are not tracked per code, so every code's map is searched.
     */
    public static void unregister(Object obj) {
        if (obj == null) {
            return;
        }
        synchronized (Bus.class) {
            int size = listeners.size();
            for (int i = 0; i < size; i++) {
                HashMap hashMap = (HashMap) listeners.valueAt(i);
                if (hashMap != null) {
                    hashMap.remove(obj);
                }
            }
        }
    }
}
