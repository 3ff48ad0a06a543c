/*
 * Binder stub for the wallpaper effect service. It holds the ResourcesManager, job queue, context
 * and the state fields that the wallpaper tasks read and write, and it reports states to a remote
 * callback through notifyCallback.
 */
package wallpaper;

import app.wallpaper.WelravexCallback;
import app.wallpaper.WelravexCallbackProxy;
import app.wallpaper.WelravexStub;

import android.content.Context;
import android.os.Parcel;
import android.os.RemoteException;

import app.lockwallpaper.BitmapUtils;

import app.jobs.JobQueue;
import welravex.task.ResourcesManager;

public final class WallpaperWelravex extends WelravexStub {
    public ResourcesManager resources;
    public JobQueue taskRunner;
    public Context context;
    public int lastState;
    /**
     * Set by WallpaperEffectTask to the state being applied and reset to -1 afterwards; volatile,
     * so reads on other threads see the latest write.
     */
    public volatile int targetState;
    public int pendingState;
    public boolean active;

    /**
     * Sends only when state differs from lastState and a callback is given, so repeats of the same
     * state are dropped.
     */
    public final void notifyCallback(int state, WelravexCallback callback) {
        if (lastState != state && callback != null) {
            // Recorded before the transaction, so a send that fails with RemoteException is not
            // repeated for the same state.
            lastState = state;
            BitmapUtils.logDebug("WelravexImpl", "AIDL doCallBack state = " + state);
            try {
                // Sends the state to the remote callback as transaction 1
                WelravexCallbackProxy proxy = (WelravexCallbackProxy) callback;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.vivo.welravex.ICallBack");
                    data.writeInt(state);
                    proxy.binder.transact(1, data, reply, 0);
                    // Rethrows any exception the remote side wrote into the reply.
                    reply.readException();
                } finally {
                    // Both parcels go back to the pool on every exit path.
                    reply.recycle();
                    data.recycle();
                }
            } catch (RemoteException e) {
                BitmapUtils.logError("WelravexImpl", "onComplete e= " + e);
            }
        }
    }
}
