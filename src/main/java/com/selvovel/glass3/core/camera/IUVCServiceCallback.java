/*
 * Binder interface that carries camera lifecycle events between processes: opened, closed,
 * connected, disconnected, and an int error code. On the receiving side, a Stub subclass
 * implements the five methods, and onTransact maps each incoming transaction code to one of them.
 * On the sending side, Proxy writes the interface token and any argument into a Parcel and calls
 * transact one-way. Both sides must agree on DESCRIPTOR and on the transaction numbering.
 */
package com.selvovel.glass3.core.camera;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Each method is a one-way event, so a Proxy call returns without waiting for the receiver to
 * handle it.
 */
public interface IUVCServiceCallback extends IInterface {
    void onOpened() throws RemoteException;

    void onClosed() throws RemoteException;

    void onConnected() throws RemoteException;

    void onDisconnected() throws RemoteException;

    void onError(int error) throws RemoteException;

    /**
     * Receiving-side base class: subclass it, implement the five callbacks, and pass the object
     * out as a Binder.
     */
    abstract class Stub extends Binder implements IUVCServiceCallback {
        /**
         * Proxy writes this string as the interface token, and onTransact checks it with
         * enforceInterface, so a mismatch makes the call fail with an exception.
         */
        private static final String DESCRIPTOR = "com.selvovel.glass3.core.camera.IUVCServiceCallback";

        /**
         * Codes are offsets from FIRST_CALL_TRANSACTION in method order, from onOpened at +0 to
         * onError at +4. A peer that numbers them differently would dispatch to the wrong method.
         */
        public static final int TRANSACTION_onOpened = (IBinder.FIRST_CALL_TRANSACTION + 0);
        public static final int TRANSACTION_onClosed = (IBinder.FIRST_CALL_TRANSACTION + 1);
        public static final int TRANSACTION_onConnected = (IBinder.FIRST_CALL_TRANSACTION + 2);
        public static final int TRANSACTION_onDisconnected = (IBinder.FIRST_CALL_TRANSACTION + 3);

        public static final int TRANSACTION_onError = (IBinder.FIRST_CALL_TRANSACTION + 4);

        public Stub() {
            // Registers this object as the local implementation, so queryLocalInterface in
            // asInterface returns it directly.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder. If the binder lives in this process, it returns that
         * object itself, so no marshalling happens. Otherwise it wraps the binder in a Proxy that
         * sends Parcels.
         */
        public static IUVCServiceCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            final IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
            if (iin != null && (iin instanceof IUVCServiceCallback)) {
                return (IUVCServiceCallback) iin;
            }
            return new Proxy(binder);
        }

        @Override
        public boolean onTransact(final int code, final Parcel data, final Parcel reply, final int flags) throws RemoteException {
            switch (code) {
                // Answers the framework's descriptor query; no interface token check is made for
                // it.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }

                case TRANSACTION_onOpened: {
                    // Rejects a parcel whose token does not match DESCRIPTOR before the
                    // implementation runs.
                    data.enforceInterface(DESCRIPTOR);
                    this.onOpened();
                    return true;
                }

                case TRANSACTION_onClosed: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onClosed();
                    return true;
                }

                case TRANSACTION_onConnected: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onConnected();
                    return true;
                }

                case TRANSACTION_onDisconnected: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onDisconnected();
                    return true;
                }

                case TRANSACTION_onError: {
                    data.enforceInterface(DESCRIPTOR);
                    // Reads back the single int that Proxy.onError wrote after the token.
                    this.onError(data.readInt());
                    return true;
                }
            }
            // Any other code goes to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Sending side: each call fills a Parcel and calls transact with FLAG_ONEWAY and a null
         * reply, so nothing comes back. A failing or dead binder surfaces as RemoteException.
         */
        public static class Proxy implements IUVCServiceCallback {
            private IBinder mRemote;

            public Proxy(final IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                // Returns the wrapped remote binder, not this proxy.
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }


            @Override
            public void onOpened() throws RemoteException {
                final Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // A null reply is allowed because the call is one-way.
                    mRemote.transact(TRANSACTION_onOpened, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    // Recycled in finally so the pooled Parcel is returned even when transact
                    // throws.
                    data.recycle();
                }
            }

            @Override
            public void onClosed() throws RemoteException {
                final Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_onClosed, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onConnected() throws RemoteException {
                final Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_onConnected, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onDisconnected() throws RemoteException {
                final Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_onDisconnected, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onError(int error) throws RemoteException {
                final Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Written after the token, matching the readInt in the onError case of
                    // onTransact.
                    data.writeInt(error);
                    mRemote.transact(TRANSACTION_onError, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }
        }
    }
}
