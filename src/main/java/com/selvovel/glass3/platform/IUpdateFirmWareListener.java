/*
 * Carries a firmware upgrade's outcome between processes over Binder. The caller holds a Proxy,
 * which writes the interface token and any error code into a Parcel and transacts. On the
 * listener's side, Stub.onTransact checks the token, reads the code and calls onError or
 * onSuccess. asInterface hands back the listener itself when it lives in the same process, else a
 * Proxy. Both sides must agree on the descriptor and the transaction codes.
 */
package com.selvovel.glass3.platform;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder callback of a firmware upgrade: onSuccess when the upgraded device connects again,
 * onError with an ErrorCode of 8 to 12.
 */
public interface IUpdateFirmWareListener extends IInterface {
    void onError(int code) throws RemoteException;

    void onSuccess() throws RemoteException;

    abstract class Stub extends Binder implements IUpdateFirmWareListener {
        private static final String DESCRIPTOR = "com.selvovel.glass3.platform.IUpdateFirmWareListener";
        /**
         * Proxy and onTransact both use these codes, so changing one without the other sends calls
         * to the wrong method.
         */
        public static final int TRANSACTION_onError = IBinder.FIRST_CALL_TRANSACTION;
        public static final int TRANSACTION_onSuccess = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            // Registers this object so queryLocalInterface in asInterface finds it, and
            // same-process callers skip the Proxy.
            attachInterface(this, DESCRIPTOR);
        }

        public static IUpdateFirmWareListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A non-null result means the binder is local; a remote binder yields null and gets
            // wrapped in a Proxy.
            IInterface iInterface = obj.queryLocalInterface(DESCRIPTOR);
            if (iInterface instanceof IUpdateFirmWareListener) {
                return (IUpdateFirmWareListener) iInterface;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onError:
                    // Rejects a parcel whose interface token isn't DESCRIPTOR before any argument
                    // is read.
                    data.enforceInterface(DESCRIPTOR);
                    onError(data.readInt());
                    // Tells the Proxy's readException that the call ended without an exception.
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onSuccess:
                    data.enforceInterface(DESCRIPTOR);
                    onSuccess();
                    reply.writeNoException();
                    return true;
            }
            // Codes not handled here fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IUpdateFirmWareListener {
            private IBinder mRemote;

            public Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onError(int code) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(code);
                    // Flags 0 make this a two-way call: the caller blocks until the listener's
                    // method returns.
                    mRemote.transact(TRANSACTION_onError, data, reply, 0);
                    reply.readException();
                } finally {
                    // The finally block returns both parcels to the pool even when transact or
                    // readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onSuccess() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_onSuccess, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
