package app.wallpaper;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Holds a callback binder from another process, used when queryLocalInterface finds no local
 * implementation.
 */
public final class WelravexCallbackProxy implements WelravexCallback {
    public IBinder binder;

    @Override
    public final IBinder asBinder() {
        return binder;
    }

    /**
     * Sends the state to the remote callback as transaction 1.
     */
    @Override
    public final void onComplete(int state) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.vivo.welravex.ICallBack");
            data.writeInt(state);
            // Flag 0 makes this a blocking call, and readException rethrows an error sent
            // back by the remote side.
            binder.transact(1, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
