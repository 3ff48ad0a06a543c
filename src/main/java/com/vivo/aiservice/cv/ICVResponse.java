/*
 * Defines a one-way binder callback with three calls and its Stub/Proxy pair. A Proxy writes the
 * interface token and the arguments into a pooled Parcel, sends it with FLAG_ONEWAY and no reply,
 * then recycles the Parcel. The Stub's onTransact checks the token, reads the arguments back in
 * the same order and dispatches to the local implementation. asInterface hands back the local
 * object when the binder was made in this process and otherwise wraps it in a Proxy, so callers
 * use both the same way.
 */
package com.vivo.aiservice.cv;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Callback of the AI service's CV binder (the app's side of the protocol): results of a vision
 * call (the reply's info JSON carries the request "id"), JSON results of a callback request by
 * serial, and the notice that the service is ready for requests. Calls are one-way.
 */
public interface ICVResponse extends IInterface {
    String DESCRIPTOR = "com.vivo.aiservice.cv.ICVResponse";

    void onVisionResult(VisionInfo result, String caller) throws RemoteException;

    void onJsonResult(String result, int serial) throws RemoteException;

    void onServiceReady() throws RemoteException;

    abstract class Stub extends Binder implements ICVResponse {
        /**
         * The codes run on from FIRST_CALL_TRANSACTION, and onTransact's range check takes
         * onServiceReady as the highest, so a new call must widen that range.
         */
        static final int TRANSACTION_onVisionResult = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_onJsonResult = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onServiceReady = IBinder.FIRST_CALL_TRANSACTION + 2;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ICVResponse asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // queryLocalInterface finds an object only when the binder is a Stub made in this
            // process, whose constructor attached itself under DESCRIPTOR.
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ICVResponse) {
                return (ICVResponse) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // INTERFACE_TRANSACTION asks for the descriptor; it is answered before the range check
            // because its code lies outside that range.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Any other code, such as a ping or dump, goes to Binder's own handling.
            if (code < TRANSACTION_onVisionResult || code > TRANSACTION_onServiceReady) {
                return super.onTransact(code, data, reply, flags);
            }
            // enforceInterface throws SecurityException when the sender's token is not DESCRIPTOR,
            // so a parcel for another interface is never read.
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case TRANSACTION_onVisionResult:
                    // Arguments are read in the order the Proxy wrote them; readTypedObject gives
                    // null when the sender wrote a null VisionInfo.
                    onVisionResult(data.readTypedObject(VisionInfo.CREATOR), data.readString());
                    return true;
                case TRANSACTION_onJsonResult:
                    onJsonResult(data.readString(), data.readInt());
                    return true;
                // After the range check only onServiceReady's code can reach here.
                default:
                    onServiceReady();
                    return true;
            }
        }

        private static class Proxy implements ICVResponse {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            private void call(int code, Parcel data) throws RemoteException {
                try {
                    // One-way: transact returns without waiting for the callee, so no reply Parcel
                    // is needed and exceptions thrown by the remote implementation do not come
                    // back here.
                    mRemote.transact(code, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    // The Parcel goes back to the pool even when transact throws.
                    data.recycle();
                }
            }

            @Override
            public void onVisionResult(VisionInfo result, String caller) throws RemoteException {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeTypedObject(result, 0);
                data.writeString(caller);
                call(TRANSACTION_onVisionResult, data);
            }

            @Override
            public void onJsonResult(String result, int serial) throws RemoteException {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeString(result);
                data.writeInt(serial);
                call(TRANSACTION_onJsonResult, data);
            }

            @Override
            public void onServiceReady() throws RemoteException {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                call(TRANSACTION_onServiceReady, data);
            }
        }
    }
}
