/*
 * Binder interface for a remote service. Stub receives transactions on the service side and
 * unpacks each one into a call of the abstract methods. Proxy, which asInterface returns for a
 * remote binder, packs each call into a Parcel and sends it. Both sides must agree on the
 * transaction codes, the interface token and the order in which each argument is written and read.
 * attach and detach pass an IIRResponse callback, oneWayRequest is sent without waiting, and
 * fdCallback and callbackRequest return an int from the service and take a serial, as
 * IIRResponse.onJsonResult also does.
 */
package com.vivo.aiengine.remote.ir;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

/**
 * The AI service's older IR binder (action vivo.intent.action.AI_IR_SERVICE): attach/detach a
 * callback, one-way model load and clear, and callback requests by file descriptor or file path
 * with a serial.
 */
public interface IIRRequest extends IInterface {
    /**
     * Interface token written first into every Proxy parcel and checked by enforceInterface in
     * Stub, so both ends must use the same string.
     */
    String DESCRIPTOR = "com.vivo.aiengine.remote.ir.IIRRequest";

    void attach(IIRResponse response) throws RemoteException;

    void detach(IIRResponse response) throws RemoteException;

    void oneWayRequest(String filePath, String opType) throws RemoteException;

    int fdCallback(ParcelFileDescriptor pfd, int width, int height, String opType, IIRResponse response,
            int serial) throws RemoteException;

    int callbackRequest(String filePath, String opType, IIRResponse response, int serial) throws RemoteException;

    abstract class Stub extends Binder implements IIRRequest {
        /**
         * Codes start at FIRST_CALL_TRANSACTION and follow the order of the methods; the range
         * check in onTransact and every Proxy call depend on these exact values, so changing or
         * inserting one breaks any peer that numbers them differently.
         */
        static final int TRANSACTION_attach = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_detach = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_oneWayRequest = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_fdCallback = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_callbackRequest = IBinder.FIRST_CALL_TRANSACTION + 4;

        public Stub() {
            // Registers this object as the local implementation, so asInterface in the same
            // process returns it directly instead of a Proxy.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the object itself when the binder lives in this process
         * (no parceling), and a Proxy otherwise.
         */
        public static IIRRequest asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IIRRequest) {
                return (IIRRequest) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Answers the interface query with the descriptor, so a peer can ask which interface
            // this binder implements.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Codes outside attach..callbackRequest, for example FIRST_CALL_TRANSACTION + 5, go to
            // Binder's default handling, which is why the switch's default branch can only be
            // callbackRequest.
            if (code < TRANSACTION_attach || code > TRANSACTION_callbackRequest) {
                return super.onTransact(code, data, reply, flags);
            }
            // Rejects a parcel whose token isn't DESCRIPTOR before any argument is read.
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case TRANSACTION_attach:
                    attach(IIRResponse.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_detach:
                    detach(IIRResponse.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_oneWayRequest:
                    // Nothing is written to reply, matching the Proxy's FLAG_ONEWAY send with a
                    // null reply.
                    oneWayRequest(data.readString(), data.readString());
                    return true;
                case TRANSACTION_fdCallback: {
                    ParcelFileDescriptor pfd = data.readTypedObject(ParcelFileDescriptor.CREATOR);
                    // Arguments are read in exactly the order Proxy.fdCallback writes them:
                    // descriptor, width, height, opType, callback binder, serial; Java evaluates
                    // call arguments left to right, so the reads keep that order.
                    int result = fdCallback(pfd, data.readInt(), data.readInt(), data.readString(),
                            IIRResponse.Stub.asInterface(data.readStrongBinder()), data.readInt());
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                default: {
                    int result = callbackRequest(data.readString(), data.readString(),
                            IIRResponse.Stub.asInterface(data.readStrongBinder()), data.readInt());
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
            }
        }

        private static class Proxy implements IIRRequest {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            /**
             * Every outgoing parcel begins with the interface token, which Stub checks.
             */
            private static Parcel start() {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            /**
             * Sends a two-way call, rethrows any exception the service wrote, then reads the int
             * result when hasResult is set and returns 0 otherwise; both parcels are recycled in
             * finally, so callers must not touch data afterwards.
             */
            private int call(int code, Parcel data, boolean hasResult) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    mRemote.transact(code, data, reply, 0);
                    reply.readException();
                    return hasResult ? reply.readInt() : 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void attach(IIRResponse response) throws RemoteException {
                Parcel data = start();
                // A null callback is sent as a null binder, which asInterface on the Stub side
                // turns back into null.
                data.writeStrongBinder(response != null ? response.asBinder() : null);
                call(TRANSACTION_attach, data, false);
            }

            @Override
            public void detach(IIRResponse response) throws RemoteException {
                Parcel data = start();
                data.writeStrongBinder(response != null ? response.asBinder() : null);
                call(TRANSACTION_detach, data, false);
            }

            @Override
            public void oneWayRequest(String filePath, String opType) throws RemoteException {
                Parcel data = start();
                try {
                    data.writeString(filePath);
                    data.writeString(opType);
                    // With FLAG_ONEWAY the call returns at once and has no reply, so no exception
                    // from the service reaches the caller.
                    mRemote.transact(TRANSACTION_oneWayRequest, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public int fdCallback(ParcelFileDescriptor pfd, int width, int height, String opType,
                    IIRResponse response, int serial) throws RemoteException {
                Parcel data = start();
                // writeTypedObject writes a presence marker before the descriptor, so a null pfd
                // reaches the service as null.
                data.writeTypedObject(pfd, 0);
                data.writeInt(width);
                data.writeInt(height);
                data.writeString(opType);
                data.writeStrongBinder(response != null ? response.asBinder() : null);
                data.writeInt(serial);
                return call(TRANSACTION_fdCallback, data, true);
            }

            @Override
            public int callbackRequest(String filePath, String opType, IIRResponse response, int serial)
                    throws RemoteException {
                Parcel data = start();
                data.writeString(filePath);
                data.writeString(opType);
                data.writeStrongBinder(response != null ? response.asBinder() : null);
                data.writeInt(serial);
                return call(TRANSACTION_callbackRequest, data, true);
            }
        }
    }
}
