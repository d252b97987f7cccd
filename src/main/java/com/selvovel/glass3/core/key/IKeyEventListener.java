/*
 * Defines a Binder callback that delivers a key change as two ints, vid and keycode, from one
 * process to another. A caller holding an IBinder gets a listener through Stub.asInterface. Proxy
 * writes the interface token, then vid, then keycode, and sends them as transaction 1. On the
 * receiving side, Stub.onTransact checks the token, reads the two ints in that same order and
 * calls the concrete onKeyChanged.
 */
package com.selvovel.glass3.core.key;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IKeyEventListener extends IInterface {
    void onKeyChanged(int vid, int keycode) throws RemoteException;

    abstract class Stub extends Binder implements IKeyEventListener {
        /**
         * Both ends must use this exact string: Proxy writes it as the interface token and Stub
         * checks it with enforceInterface before reading arguments.
         */
        private static final String DESCRIPTOR = "com.selvovel.glass3.core.key.IKeyEventListener";
        public static final int TRANSACTION_onKeyChanged = 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the local object without marshalling when the binder lives in this process;
         * otherwise it wraps the binder in a Proxy. A null binder gives null.
         */
        public static IKeyEventListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iInterface = obj.queryLocalInterface(DESCRIPTOR);
            if ((iInterface == null) || !(iInterface instanceof IKeyEventListener)) {
                return new Proxy(obj);
            }
            return (IKeyEventListener) iInterface;
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * INTERFACE_TRANSACTION answers a descriptor query; any code not handled here goes to
         * Binder's default handling.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onKeyChanged:
                    data.enforceInterface(DESCRIPTOR);
                    // Java evaluates arguments left to right, so the first int read is vid and the
                    // second is keycode, matching the order Proxy writes them.
                    onKeyChanged(data.readInt(), data.readInt());
                    reply.writeNoException();
                    return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        public static class Proxy implements IKeyEventListener {
            private IBinder mRemote;

            public Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public void onKeyChanged(int vid, int keycode) throws RemoteException {
                // Parcels come from a shared pool and must be recycled, so the finally block
                // returns both even when transact or readException throws.
                Parcel reply = Parcel.obtain();
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(vid);
                    data.writeInt(keycode);
                    // Flags 0 make a blocking call that waits for the reply.
                    mRemote.transact(TRANSACTION_onKeyChanged, data, reply, 0);
                    // Rethrows on this side any exception the Stub wrote into the reply, or
                    // returns if it wrote writeNoException.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            public IBinder asBinder() {
                return mRemote;
            }
        }
    }
}
