/*
 * Binder interface for four capture-screen callbacks: Stub receives calls and Proxy sends them.
 * asInterface returns the local object when the binder lives in the same process; otherwise it
 * wraps the binder in a Proxy. The Proxy writes the interface token and then the int arguments in
 * parameter order, makes a blocking transact call and rethrows any exception reported in the
 * reply. onTransact checks the token, reads the ints back in the same order and calls the matching
 * method. The argument order and the transaction codes form the contract that both ends must
 * share.
 */
package com.selvovel.glass3.core.lcd;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ICaptureScreenCallbackAIDL extends IInterface {

    void onPrepare(int taskId, int displayId) throws RemoteException;

    /**
     * Arguments travel by position only. The Proxy names these slots (id, fps, displayId), and
     * whatever is written second arrives as the second parameter here.
     */
    void onStarted(int taskId, int displayId, int width) throws RemoteException;

    void onStopped(int taskId, int displayId, int width) throws RemoteException;

    void onError(int taskId, int statusCode, int displayId) throws RemoteException;

    abstract class Stub extends Binder implements ICaptureScreenCallbackAIDL {

        /**
         * Written by the Proxy as the interface token and checked by enforceInterface; both ends
         * must use the same string.
         */
        private static final String DESCRIPTOR = "com.selvovel.glass3.core.lcd.ICaptureScreenCallbackAIDL";

        /**
         * The codes are fixed offsets from FIRST_CALL_TRANSACTION; both sides must number the four
         * calls the same way.
         */
        public static final int TRANSACTION_onPrepare = IBinder.FIRST_CALL_TRANSACTION;
        public static final int TRANSACTION_onStarted = IBinder.FIRST_CALL_TRANSACTION + 1;
        public static final int TRANSACTION_onStopped = IBinder.FIRST_CALL_TRANSACTION + 2;
        public static final int TRANSACTION_onError = IBinder.FIRST_CALL_TRANSACTION + 3;


        public Stub() {
            // Registering here lets queryLocalInterface return this object to callers in the same
            // process.
            attachInterface(this, DESCRIPTOR);
        }

        public static ICaptureScreenCallbackAIDL asInterface(IBinder obj) {
            if (obj == null) {
                // A null binder gives a null interface instead of a Proxy.
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // In the same process, calls go straight to the object without parceling.
            if (iin != null && iin instanceof ICaptureScreenCallbackAIDL) {
                return (ICaptureScreenCallbackAIDL) iin;
            }
            // Any other binder is treated as remote and gets a Proxy.
            return new ICaptureScreenCallbackAIDL.Stub.Proxy(obj);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
                // Answers a descriptor query from the other side.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onPrepare: {
                    // enforceInterface throws SecurityException when the token does not match.
                    data.enforceInterface(DESCRIPTOR);
                    // Java evaluates arguments left to right, so the first readInt becomes taskId,
                    // matching the order the Proxy wrote.
                    this.onPrepare(data.readInt(), data.readInt());
                    // Writing no exception lets the Proxy's readException return normally.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onStarted: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onStarted(data.readInt(), data.readInt(), data.readInt());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onStopped: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onStopped(data.readInt(), data.readInt(), data.readInt());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onError: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onError(data.readInt(), data.readInt(), data.readInt());
                    reply.writeNoException();
                    return true;
                }
            }
            // Unknown codes go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        public static class Proxy implements ICaptureScreenCallbackAIDL {
            private IBinder mRemote;

            public Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void onPrepare(int id, int displayId) throws RemoteException {
                // Both parcels come from the pool and are recycled in finally, even if transact
                // throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(id);
                    data.writeInt(displayId);
                    // Flag 0 makes this a blocking call that waits for the reply.
                    mRemote.transact(TRANSACTION_onPrepare, data, reply, 0);
                    // Rethrows any exception that the remote side recorded in the reply.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onStarted(int id, int fps, int displayId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(id);
                    // Goes in the second slot, which Stub passes as displayId.
                    data.writeInt(fps);
                    data.writeInt(displayId);
                    mRemote.transact(TRANSACTION_onStarted, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onStopped(int id, int fps, int displayId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(id);
                    data.writeInt(fps);
                    data.writeInt(displayId);
                    // Same three-int layout as onStarted; only the transaction code differs.
                    mRemote.transact(TRANSACTION_onStopped, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onError(int id, int statusCode, int displayId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(id);
                    // statusCode goes in the second slot, matching the onError parameter order in
                    // Stub.
                    data.writeInt(statusCode);
                    data.writeInt(displayId);
                    mRemote.transact(TRANSACTION_onError, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
