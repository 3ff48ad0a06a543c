/*
 * Handles incoming binder transaction code 1. When the shared request-code counter reads 3002, it
 * reads a callback id and a Bundle from the parcel and posts a CallbackRunnable carrying them to
 * the Handler held by the CompatImpl singleton, so the callback runs on that handler rather than
 * on the binder thread.
 */
package boost;

import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.RemoteException;

public final class BoostBinder extends Binder {
    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if(code == 1) {
            SharedState.getInstance();
            if(SharedState.requestCodeCounter.get() == 3002) {
                // The int must be read before the Bundle, matching the order in which the sender
                // wrote them.
                int callbackId = data.readInt();
                Bundle bundle = new Bundle();
                bundle.readFromParcel(data);
                if (CompatImpl.instance == null) {
                    synchronized (CompatImpl.class) {
                        if (CompatImpl.instance == null) {
                            CompatImpl.instance = new CompatImpl(0);
                        }
                    }
                }
                CompatImpl compat = CompatImpl.instance;
                CallbackRunnable runnable = new CallbackRunnable(callbackId, bundle);
                ((Handler)compat.target).post(runnable);
            }

            // Code 1 is reported as handled even when the counter differs and the parcel is left
            // unread.
            return true;
        } else {
            return super.onTransact(code, data, reply, flags);
        }
    }
}
