package wallpaper;

import app.wallpaper.WelravexCallback;
import app.wallpaper.WelravexStub;

import android.content.Context;
import android.os.RemoteException;

import app.lockwallpaper.BitmapUtils;

import app.jobs.JobQueue;
import welravex.task.ResourcesManager;

public final class WallpaperWelravex extends WelravexStub {
    public ResourcesManager resources;
    public JobQueue taskRunner;
    public Context context;
    public int lastState;
    public volatile int targetState;
    public int pendingState;
    public boolean active;

    /**
     * Sends only when state differs from lastState and callback is not null. lastState is updated
     * first, so a failed transaction is not resent for the same state.
     */
    public final void notifyCallback(int state, WelravexCallback callback) {
        if (lastState != state && callback != null) {
            lastState = state;
            BitmapUtils.logDebug("WelravexImpl", "AIDL doCallBack state = " + state);
            try {
                // A remote callback gets transaction 1 through its proxy; a local one is called
                // directly.
                callback.onComplete(state);
            } catch (RemoteException e) {
                BitmapUtils.logError("WelravexImpl", "onComplete e= " + e);
            }
        }
    }
}
