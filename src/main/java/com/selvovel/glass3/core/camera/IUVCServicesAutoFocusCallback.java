/*
 * Carries a single auto focus event, a start or stop flag, across a binder between processes. A
 * holder of the IBinder calls Stub.asInterface and gets the local Stub when it lives in the same
 * process, or else a Proxy. The Proxy writes the interface token and the flag as an int into a
 * parcel and transacts. On the receiving side, onTransact checks the token, reads the int back and
 * calls the subclass's onAutoFocus. Both ends must use the same descriptor and transaction code.
 */
package com.selvovel.glass3.core.camera;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder callback of the camera service: the camera's auto focus starts or stops moving.
 */
public interface IUVCServicesAutoFocusCallback extends IInterface {
    void onAutoFocus(boolean start) throws RemoteException;

    abstract class Stub extends Binder implements IUVCServicesAutoFocusCallback {
        private static final String DESCRIPTOR = "com.selvovel.glass3.core.camera.IUVCServicesAutoFocusCallback";
        public static final int TRANSACTION_onAutoFocus = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IUVCServicesAutoFocusCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // Non-null only for a binder in this process attached under DESCRIPTOR, which is then
            // used directly without parcels.
            IInterface iInterface = obj.queryLocalInterface(DESCRIPTOR);
            if (iInterface instanceof IUVCServicesAutoFocusCallback) {
                return (IUVCServicesAutoFocusCallback) iInterface;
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
                case TRANSACTION_onAutoFocus:
                    data.enforceInterface(DESCRIPTOR);
                    // Any nonzero int is true; the Proxy writes 1 or 0.
                    onAutoFocus(0 != data.readInt());
                    reply.writeNoException();
                    return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IUVCServicesAutoFocusCallback {
            private IBinder mRemote;

            public Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onAutoFocus(boolean start) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(start ? 1 : 0);
                    // Flag 0 makes the call synchronous: the caller waits until the receiver's
                    // onAutoFocus returns, and readException then rethrows anything it reported.
                    mRemote.transact(TRANSACTION_onAutoFocus, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
