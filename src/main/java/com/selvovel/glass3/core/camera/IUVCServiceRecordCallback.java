/*
 * Reports recording state changes across Binder: prepared, paused, resumed, stopped, or an error
 * code. Unlike the picture and audio callbacks, these calls are synchronous. The Proxy's shared
 * send helper calls transact with flags 0 and then reads the reply, so the calling thread waits
 * until the receiver's onTransact finishes. Only onRecordError carries data, one int; the other
 * four send only the interface token. Stub.onTransact range-checks the code, enforces the token
 * once for all five methods, and then dispatches.
 */
package com.selvovel.glass3.core.camera;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder callback of the camera service: a recording is prepared (started), paused, resumed,
 * stopped, or fails with an error.
 */
public interface IUVCServiceRecordCallback extends IInterface {
    void onRecordPrepared() throws RemoteException;

    void onRecordPaused() throws RemoteException;

    void onRecordResume() throws RemoteException;

    void onRecordStopped() throws RemoteException;

    void onRecordError(int error) throws RemoteException;

    abstract class Stub extends Binder implements IUVCServiceRecordCallback {
        private static final String DESCRIPTOR = "com.selvovel.glass3.core.camera.IUVCServiceRecordCallback";
        /**
         * Codes follow declaration order; Stub and Proxy must agree.
         */
        public static final int TRANSACTION_onRecordPrepared = IBinder.FIRST_CALL_TRANSACTION;
        public static final int TRANSACTION_onRecordPaused = IBinder.FIRST_CALL_TRANSACTION + 1;
        public static final int TRANSACTION_onRecordResume = IBinder.FIRST_CALL_TRANSACTION + 2;
        public static final int TRANSACTION_onRecordStopped = IBinder.FIRST_CALL_TRANSACTION + 3;
        /**
         * onRecordError must stay the highest code, because onTransact uses it as the upper bound
         * of its range check and sends every in-range code not matched earlier to onRecordError.
         */
        public static final int TRANSACTION_onRecordError = IBinder.FIRST_CALL_TRANSACTION + 4;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IUVCServiceRecordCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iInterface = obj.queryLocalInterface(DESCRIPTOR);
            if (iInterface instanceof IUVCServiceRecordCallback) {
                return (IUVCServiceRecordCallback) iInterface;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Codes outside FIRST_CALL_TRANSACTION to FIRST_CALL_TRANSACTION + 4 go to Binder's
            // handling before the token check, so one enforceInterface below covers all five
            // methods.
            if (code < TRANSACTION_onRecordPrepared || code > TRANSACTION_onRecordError) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case TRANSACTION_onRecordPrepared:
                    onRecordPrepared();
                    break;
                case TRANSACTION_onRecordPaused:
                    onRecordPaused();
                    break;
                case TRANSACTION_onRecordResume:
                    onRecordResume();
                    break;
                case TRANSACTION_onRecordStopped:
                    onRecordStopped();
                    break;
                default:
                    // After the range check, only TRANSACTION_onRecordError reaches default; for
                    // instance, code FIRST_CALL_TRANSACTION + 4 with payload 3 calls
                    // onRecordError(3).
                    onRecordError(data.readInt());
                    break;
            }
            // Writes the no-exception marker that the Proxy's readException reads once transact
            // returns.
            reply.writeNoException();
            return true;
        }

        private static class Proxy implements IUVCServiceRecordCallback {
            private IBinder mRemote;

            public Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            /**
             * Sends the event, with the error code when it is one.
             */
            private void send(int code, Integer error) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // A null error writes nothing after the token, which is how the four events
                    // without data are sent.
                    if (error != null) {
                        data.writeInt(error);
                    }
                    // Flags 0 make this a blocking call that returns after the receiver's
                    // onTransact has filled reply.
                    mRemote.transact(code, data, reply, 0);
                    // Throws here if the reply holds an exception instead of the no-exception
                    // marker.
                    reply.readException();
                } finally {
                    // Both parcels are recycled even when transact or readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onRecordPrepared() throws RemoteException {
                send(TRANSACTION_onRecordPrepared, null);
            }

            @Override
            public void onRecordPaused() throws RemoteException {
                send(TRANSACTION_onRecordPaused, null);
            }

            @Override
            public void onRecordResume() throws RemoteException {
                send(TRANSACTION_onRecordResume, null);
            }

            @Override
            public void onRecordStopped() throws RemoteException {
                send(TRANSACTION_onRecordStopped, null);
            }

            @Override
            public void onRecordError(int error) throws RemoteException {
                // The int is boxed to a non-null Integer, so even an error code of 0 is written,
                // unlike the null the other events pass.
                send(TRANSACTION_onRecordError, error);
            }
        }
    }
}
