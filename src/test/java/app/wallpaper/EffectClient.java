/*
 * Drives the effect service's binder interface from a test the way a remote caller would. bind()
 * creates WelravexService under Robolectric and keeps the IBinder its onBind returns. Each
 * transaction method marshals its arguments into pooled Parcels, sends them, rethrows any
 * exception the reply carries and recycles both parcels in finally. Callback is a Binder a caller
 * can pass to setWallPaperEffect; it unmarshals transaction 1 and appends each int it receives to
 * a list the test reads.
 */
package app.wallpaper;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.vivo.welravex.WelravexService;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * The caller's side of com.vivo.welravex.IWelravex (the effect app binding WelravexService):
 * the binder from onBind and the three transactions, and a com.vivo.welravex.ICallBack binder
 * that records the states it is told.
 */
public final class EffectClient {
    /**
     * Written first in every transaction's data, so the receiving stub's interface check accepts
     * it.
     */
    public static final String DESCRIPTOR = "com.vivo.welravex.IWelravex";

    public final ServiceController<WelravexService> controller;
    public final IBinder binder;
    /**
     * One per client; pass it as cb to setWallPaperEffect so the states reported back collect in
     * its list.
     */
    public final Callback callback = new Callback();

    private EffectClient(ServiceController<WelravexService> controller, IBinder binder) {
        this.controller = controller;
        this.binder = binder;
    }

    /** Binds the service as the system does for a caller: onCreate, then onBind. */
    public static EffectClient bind() {
        Intent intent = new Intent().setComponent(new ComponentName(RuntimeEnvironment.getApplication(), WelravexService.class));
        ServiceController<WelravexService> controller = Robolectric.buildService(WelravexService.class, intent).create();
        // onBind is called directly rather than through bindService, so transact goes straight to
        // the object it returned, with no IPC between.
        return new EffectClient(controller, controller.get().onBind(intent));
    }

    /** Transaction 1, getCurrentState. */
    public int getCurrentState() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            binder.transact(1, data, reply, 0);
            // Reads the status header the stub writes first, throwing if the service failed,
            // before any result can be read.
            reply.readException();
            // The result follows the header, so this read must come after readException.
            return reply.readInt();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Transaction 2, setWallPaperEffect(select, screenRatio, callback). The work runs on the
     * app's task pool; wait with EngineHost.awaitIdle.
     */
    public void setWallPaperEffect(int select, float screenRatio, IBinder cb) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            // The order int, float, binder must match the order the stub reads them in; a null cb
            // is written as a null binder.
            data.writeInt(select);
            data.writeFloat(screenRatio);
            data.writeStrongBinder(cb);
            binder.transact(2, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /** Transaction 3, notifyWallpaperChanged(intent). */
    public void notifyWallpaperChanged(Intent intent) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            // The usual encoding of a nullable Parcelable: flag 1 followed by the Intent's fields,
            // or just 0 for null.
            if (intent != null) {
                data.writeInt(1);
                intent.writeToParcel(data, 0);
            } else {
                data.writeInt(0);
            }
            binder.transact(3, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    public void unbind() {
        // Destroys the service through its controller, which runs onDestroy.
        controller.destroy();
    }

    /** The caller's ICallBack: transaction 1 carries the state bitmask. */
    public static final class Callback extends Binder {
        /**
         * A copy-on-write list because reports can arrive from the task pool's threads while the
         * test thread reads it.
         */
        public final List<Integer> states = new CopyOnWriteArrayList<>();

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == 1) {
                // Throws if the token is not the callback interface's, so mismatched data is never
                // read.
                data.enforceInterface("com.vivo.welravex.ICallBack");
                states.add(data.readInt());
                reply.writeNoException();
                return true;
            }
            // Other codes get Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }
    }
}
