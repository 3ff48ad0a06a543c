/*
 * Binder dispatch for the IWelravex interface, run on the concrete WallpaperWelravex that this
 * class is cast to. Code 1 reports the current state, code 2 queues a wallpaper effect request,
 * code 3 reads and logs a changed intent, and other codes go to Binder. The effect path clears the
 * jobs still waiting in the shared JobQueue before it queues the new one.
 */
package app.wallpaper;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import app.jobs.JobQueue;
import app.jobs.LimitedJob;
import app.lockwallpaper.BitmapUtils;
import boost.CacheHolder;
import wallpaper.WallpaperWelravex;
import wallpaper.WallpaperEffectTask;

public abstract class WelravexStub extends Binder implements IInterface {
    @Override
    public final IBinder asBinder() {
        return this;
    }

    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Codes 1 to 0xFFFFFF are Binder's call-transaction range; each call must carry this
        // descriptor, and enforceInterface throws on a mismatch.
        if (code >= 1 && code <= 16777215) {
            data.enforceInterface("com.vivo.welravex.IWelravex");
        }
        // Binder's INTERFACE_TRANSACTION code; the reply is just the descriptor string.
        if (code == 1598968902) {
            reply.writeString("com.vivo.welravex.IWelravex");
            return true;
        } else if (code == 1) {
            int targetState;
            // The cast throws ClassCastException unless the subclass is WallpaperWelravex.
            WallpaperWelravex welravex = (WallpaperWelravex) this;
            BitmapUtils.logDebug("WelravexImpl", "AIDL getCurrentState start");
            // Code 1: while no target is pending (-1), reports the last stored state. flags is reused
            // as a temporary.
            if (welravex.targetState == -1) {
                flags = welravex.resources.getLastState();
                targetState = welravex.targetState;
                if (targetState != -1) {
                    flags = targetState;
                }
                targetState = flags;
            } else {
                // A pending target is reported ahead of the stored state.
                targetState = welravex.targetState;
            }
            // AIDL reply order: the no-exception marker first, then the int result.
            reply.writeNoException();
            reply.writeInt(targetState);
            return true;
        } else if (code == 2) {
            // Code 2 reads state (into code), float and callback binder in that order, which must match the
            // caller's writes.
            code = data.readInt();
            float screenRatio = data.readFloat();
            IBinder callbackBinder = data.readStrongBinder();
            WelravexCallback callback;
            // A null binder gives the task a null callback.
            if (callbackBinder == null) {
                callback = null;
            } else {
                // In the same process the local callback object is used directly; otherwise the
                // remote binder is wrapped in a proxy.
                IInterface proxy = callbackBinder.queryLocalInterface("com.vivo.welravex.ICallBack");
                if (proxy != null && proxy instanceof WelravexCallback) {
                    callback = (WelravexCallback) proxy;
                } else {
                    WelravexCallbackProxy welravexCallbackProxy = new WelravexCallbackProxy();
                    callback = welravexCallbackProxy;
                    welravexCallbackProxy.binder = callbackBinder;
                }
            }
            WallpaperWelravex welravex2 = (WallpaperWelravex) this;
            // boostTimeout(2000) is evaluated while the log message is built, so it runs whatever
            // logDebug then does with the message.
            BitmapUtils.logDebug("WelravexImpl", "AIDL setWallPaperEffect requestCode = " + CacheHolder.holder.boostTimeout(2000));
            // Both timers restart here, so timing is measured from this request.
            BitmapUtils.startTimeMillis = System.currentTimeMillis();
            BitmapUtils.lastTimeMillis = BitmapUtils.startTimeMillis;
            BitmapUtils.logWallpaperEffectTime(true);
            JobQueue jobQueue;
            // Marks the welravex active only for state 8 or -8, when it differs from the pending
            // state and nothing is active yet.
            if (Math.abs(code) == 8 && welravex2.pendingState != code && !welravex2.active) {
                welravex2.active = true;
                welravex2.pendingState = code;
            }
            jobQueue = welravex2.taskRunner;
            // Jobs still waiting are dropped under the queue's lock, so the new request does not
            // queue behind older ones.
            synchronized (jobQueue) {
                jobQueue.pending.clear();
                BitmapUtils.logDebug("JobLimiter", "clear all in job limiter");
            }
            JobQueue jobQueue2 = welravex2.taskRunner;
            WallpaperEffectTask wallpaperEffectTask = new WallpaperEffectTask(welravex2, code, screenRatio, callback);
            synchronized (jobQueue2) {
                LimitedJob limitedJob = new LimitedJob();
                limitedJob.state = 0;
                limitedJob.job = wallpaperEffectTask;
                limitedJob.queue = null;
                // A fresh LimitedJob with state 0 is appended, then dispatch runs while the lock
                // is still held.
                jobQueue2.pending.addLast(limitedJob);
                jobQueue2.dispatch();
            }
            reply.writeNoException();
            return true;
        } else if (code != 3) {
            return super.onTransact(code, data, reply, flags);
        } else {
            Intent intent;
            // A non-zero int signals that an Intent follows in the parcel; zero means the intent
            // is null.
            if (data.readInt() != 0) {
                intent = (Intent) Intent.CREATOR.createFromParcel(data);
            } else {
                intent = null;
            }
            BitmapUtils.logDebug("WelravexImpl", "AIDL notifyWallpaperChanged");
            if (intent != null) {
                BitmapUtils.logDebug("WelravexImpl", "notifyWallpaperChanged action = " + intent.getAction());
            }
            // Nothing else is done with the intent before the reply.
            reply.writeNoException();
            return true;
        }
    }
}
