/*
 * Delivers a callback id and Bundle received by BoostBinder. It calls
 * VBoostInitCallback.onVBoostInit only when an entry for that id is registered in
 * CallbackPool.callbacks, holds the CallbackPool class lock during the call and drops any
 * exception it throws.
 */
package boost;

import android.os.Bundle;

import app.wallpaper.VBoostInitCallback;

public final class CallbackRunnable implements Runnable {
    public final int callbackId;
    public final Bundle data;

    public CallbackRunnable(int callbackId, Bundle data) {
        this.callbackId = callbackId;
        this.data = data;
    }

    @Override
    public final void run() {
        int id = this.callbackId;
        Bundle bundle = this.data;
        synchronized (CallbackPool.class) {
            if ((VBoostInitCallback)CallbackPool.callbacks.get(id) != null) {
                try {
                    VBoostInitCallback.onVBoostInit(null, id, bundle);
                } catch (Exception e) {
                }
            }
        }
    }

}
