/*
 * Binder contract in the AIDL style: Stub turns incoming transactions into calls on a local
 * implementation, and its private Proxy packs the same arguments into Parcels for a remote binder.
 * Both sides must write and read each method's arguments in the same order and agree on the
 * transaction codes, which run from FIRST_CALL_TRANSACTION in method order. Every call except
 * oneWayRequest waits for a reply that first carries the remote exception state; oneWayRequest is
 * sent with no reply.
 */
package com.vivo.aiservice.cv;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

/**
 * The AI service's CV binder (action vivo.intent.action.AI_CV_SERVICE), as the app calls it:
 * attach/detach a response callback (the service answers attach with onServiceReady), one-way
 * model load and clear, callback requests by file descriptor or VisionInfo with a serial, vision
 * requests answered through onVisionResult, and a blocking vision request.
 */
public interface ICVRequest extends IInterface {
    /**
     * Written as the interface token at the head of every request and checked by enforceInterface
     * on the receiving side, so both sides must use exactly this string.
     */
    String DESCRIPTOR = "com.vivo.aiservice.cv.ICVRequest";

    void attach(ICVResponse response) throws RemoteException;

    void detach(ICVResponse response) throws RemoteException;

    void oneWayRequest(String path, String opType) throws RemoteException;

    int fdCallback(ParcelFileDescriptor pfd, int screenHeight, int statusHeight, String opType,
            ICVResponse response, int serial) throws RemoteException;

    int callbackRequest(VisionInfo info, String opType, ICVResponse response, int serial) throws RemoteException;

    void visionDetect(VisionInfo info, String text, ICVResponse response) throws RemoteException;

    VisionInfo visionDetectSync(VisionInfo info, String text) throws RemoteException;

    /**
     * Base for the implementing side: a subclass supplies the seven methods and incoming calls
     * reach them through onTransact.
     */
    abstract class Stub extends Binder implements ICVRequest {
        /**
         * The codes are consecutive and onTransact tests only the first and last, so a code added
         * outside that range would go to Binder's default handling.
         */
        static final int TRANSACTION_attach = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_detach = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_oneWayRequest = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_fdCallback = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_callbackRequest = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_visionDetect = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_visionDetectSync = IBinder.FIRST_CALL_TRANSACTION + 6;

        /**
         * Registering the interface lets queryLocalInterface in the same process return this
         * object, so asInterface can skip the Proxy.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A binder from the same process gives the implementation itself, a remote one is wrapped
         * in a Proxy, and null stays null.
         */
        public static ICVRequest asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ICVRequest) {
                return (ICVRequest) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // The framework's descriptor query is answered before the range test because its code
            // lies outside that range.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code < TRANSACTION_attach || code > TRANSACTION_visionDetectSync) {
                return super.onTransact(code, data, reply, flags);
            }
            // Throws if the caller wrote a different token, before any argument is read.
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case TRANSACTION_attach:
                    attach(ICVResponse.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_detach:
                    detach(ICVResponse.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_oneWayRequest:
                    // The Proxy sends this with FLAG_ONEWAY and reads no reply, so nothing is
                    // written back.
                    oneWayRequest(data.readString(), data.readString());
                    return true;
                case TRANSACTION_fdCallback: {
                    ParcelFileDescriptor pfd = data.readTypedObject(ParcelFileDescriptor.CREATOR);
                    // Java evaluates these arguments left to right, which keeps the reads in the
                    // Proxy's write order: descriptor, screen height, status height, op type,
                    // callback binder, serial.
                    int result = fdCallback(pfd, data.readInt(), data.readInt(), data.readString(),
                            ICVResponse.Stub.asInterface(data.readStrongBinder()), data.readInt());
                    reply.writeNoException();
                    // The result follows the no-exception header, matching the Proxy's
                    // readException and then readInt.
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_callbackRequest: {
                    VisionInfo info = data.readTypedObject(VisionInfo.CREATOR);
                    int result = callbackRequest(info, data.readString(),
                            ICVResponse.Stub.asInterface(data.readStrongBinder()), data.readInt());
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_visionDetect: {
                    VisionInfo info = data.readTypedObject(VisionInfo.CREATOR);
                    visionDetect(info, data.readString(), ICVResponse.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                // After the range test and the cases above, only TRANSACTION_visionDetectSync can
                // reach this branch.
                default: {
                    VisionInfo info = data.readTypedObject(VisionInfo.CREATOR);
                    VisionInfo result = visionDetectSync(info, data.readString());
                    reply.writeNoException();
                    // A null result is written as a null marker and read back by the Proxy as
                    // null.
                    reply.writeTypedObject(result, 0);
                    return true;
                }
            }
        }

        private static class Proxy implements ICVRequest {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            /**
             * Sends a two-way transaction and checks the reply's exception header. The data parcel
             * is recycled in every case, and the reply too when the call throws; otherwise the
             * caller owns the reply and must recycle it after reading.
             */
            private Parcel call(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    mRemote.transact(code, data, reply, 0);
                    // Rethrows any exception the other side wrote into the reply instead of
                    // writeNoException.
                    reply.readException();
                    return reply;
                } catch (RemoteException | RuntimeException e) {
                    reply.recycle();
                    throw e;
                } finally {
                    data.recycle();
                }
            }

            private static Parcel start() {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            @Override
            public void attach(ICVResponse response) throws RemoteException {
                Parcel data = start();
                // A missing callback travels as a null binder, which the Stub side turns back into
                // null through asInterface.
                data.writeStrongBinder(response != null ? response.asBinder() : null);
                call(TRANSACTION_attach, data).recycle();
            }

            @Override
            public void detach(ICVResponse response) throws RemoteException {
                Parcel data = start();
                data.writeStrongBinder(response != null ? response.asBinder() : null);
                call(TRANSACTION_detach, data).recycle();
            }

            @Override
            public void oneWayRequest(String path, String opType) throws RemoteException {
                Parcel data = start();
                data.writeString(path);
                data.writeString(opType);
                try {
                    // A one-way transaction returns without waiting and has no reply parcel, so
                    // call() is not used and neither a result nor a remote exception is seen here.
                    mRemote.transact(TRANSACTION_oneWayRequest, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public int fdCallback(ParcelFileDescriptor pfd, int screenHeight, int statusHeight, String opType,
                    ICVResponse response, int serial) throws RemoteException {
                Parcel data = start();
                // This write order must mirror the reads in the TRANSACTION_fdCallback case of
                // onTransact.
                data.writeTypedObject(pfd, 0);
                data.writeInt(screenHeight);
                data.writeInt(statusHeight);
                data.writeString(opType);
                data.writeStrongBinder(response != null ? response.asBinder() : null);
                data.writeInt(serial);
                Parcel reply = call(TRANSACTION_fdCallback, data);
                int result = reply.readInt();
                reply.recycle();
                return result;
            }

            @Override
            public int callbackRequest(VisionInfo info, String opType, ICVResponse response, int serial)
                    throws RemoteException {
                Parcel data = start();
                data.writeTypedObject(info, 0);
                data.writeString(opType);
                data.writeStrongBinder(response != null ? response.asBinder() : null);
                data.writeInt(serial);
                Parcel reply = call(TRANSACTION_callbackRequest, data);
                int result = reply.readInt();
                reply.recycle();
                return result;
            }

            @Override
            public void visionDetect(VisionInfo info, String text, ICVResponse response) throws RemoteException {
                Parcel data = start();
                data.writeTypedObject(info, 0);
                data.writeString(text);
                data.writeStrongBinder(response != null ? response.asBinder() : null);
                call(TRANSACTION_visionDetect, data).recycle();
            }

            @Override
            public VisionInfo visionDetectSync(VisionInfo info, String text) throws RemoteException {
                Parcel data = start();
                data.writeTypedObject(info, 0);
                data.writeString(text);
                Parcel reply = call(TRANSACTION_visionDetectSync, data);
                // May be null when the service returned no VisionInfo.
                VisionInfo result = reply.readTypedObject(VisionInfo.CREATOR);
                reply.recycle();
                return result;
            }
        }
    }
}
