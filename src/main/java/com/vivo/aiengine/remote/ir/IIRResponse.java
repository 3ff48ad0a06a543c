/*
 * Callback binder interface that the service calls back into. Stub on the receiving side
 * dispatches each transaction to onJsonResult or onServiceReady, and Proxy sends them. Both
 * methods are sent with FLAG_ONEWAY, so the sender does not wait and no reply or exception is
 * written back.
 */
package com.vivo.aiengine.remote.ir;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Callback of the AI service's older IR binder: JSON results by serial, and the notice that the
 * service is ready. Calls are one-way.
 */
public interface IIRResponse extends IInterface {
    String DESCRIPTOR = "com.vivo.aiengine.remote.ir.IIRResponse";

    void onJsonResult(String result, int serial) throws RemoteException;

    void onServiceReady() throws RemoteException;

    abstract class Stub extends Binder implements IIRResponse {
        /**
         * These codes must match the peer's numbering, with onJsonResult first and onServiceReady
         * second.
         */
        static final int TRANSACTION_onJsonResult = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_onServiceReady = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IIRResponse asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IIRResponse) {
                return (IIRResponse) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // No reply is written for either code because both are sent one-way; any other code
            // falls through to Binder's default handling.
            if (code == TRANSACTION_onJsonResult) {
                data.enforceInterface(DESCRIPTOR);
                // Reads the string and then the int, the same order Proxy.onJsonResult writes
                // them.
                onJsonResult(data.readString(), data.readInt());
                return true;
            }
            if (code == TRANSACTION_onServiceReady) {
                data.enforceInterface(DESCRIPTOR);
                onServiceReady();
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IIRResponse {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onJsonResult(String result, int serial) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(result);
                    data.writeInt(serial);
                    // A null reply parcel is passed, since one-way calls get none.
                    mRemote.transact(TRANSACTION_onJsonResult, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onServiceReady() throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_onServiceReady, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }
        }
    }
}
