/*
 * Defines the Binder contract for a key service: open a UsbDevice and get back an int, release one
 * vid or all of them, and register or unregister an IKeyEventListener for a vid. Callers turn an
 * IBinder into this interface with Stub.asInterface; in another process that yields a Proxy. Each
 * Proxy method writes the interface token and its arguments into a Parcel and makes a blocking
 * transact with its transaction code. Stub.onTransact reads the arguments back in the same order
 * and calls the service's implementation. It writes no exception, then the return value if the
 * method has one. Listener callbacks travel as binders and are rebuilt on the receiving side
 * through IKeyEventListener.Stub.asInterface.
 */
package com.selvovel.glass3.core.key;

import android.hardware.usb.UsbDevice;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IKeyServiceAIDL extends IInterface {
    int open(UsbDevice device) throws RemoteException;

    void release(int vid) throws RemoteException;

    void releaseAll() throws RemoteException;

    boolean registerKeyEventLister(int vid, IKeyEventListener callback) throws RemoteException;

    boolean unregisterKeyEventListener(int vid, IKeyEventListener callback) throws RemoteException;

    abstract class Stub extends Binder implements IKeyServiceAIDL {
        private static final String DESCRIPTOR = "com.selvovel.glass3.core.key.IKeyServiceAIDL";
        /**
         * Proxy sends these codes and Stub switches on them, so a code must mean the same method
         * at both ends.
         */
        public static final int TRANSACTION_open = 1;
        public static final int TRANSACTION_release = 2;
        public static final int TRANSACTION_releaseAll = 3;
        public static final int TRANSACTION_registerKeyEventLister = 4;
        public static final int TRANSACTION_unregisterKeyEventListener = 5;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the in-process implementation directly when the descriptor matches a local
         * interface, so no parceling happens; otherwise it returns a Proxy. A null binder gives
         * null.
         */
        public static IKeyServiceAIDL asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iInterface = obj.queryLocalInterface(DESCRIPTOR);
            if ((iInterface == null) || !(iInterface instanceof IKeyServiceAIDL)) {
                return new Proxy(obj);
            }
            return (IKeyServiceAIDL) iInterface;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_open:
                    data.enforceInterface(DESCRIPTOR);
                    // A leading int flags whether a device follows: 0 means null, and any other
                    // value means a UsbDevice is built from the following bytes. This mirrors
                    // Proxy.open.
                    UsbDevice _arg0 = (0 != data.readInt()) ? (UsbDevice) UsbDevice.CREATOR.createFromParcel(data) : null;
                    int _result = open(_arg0);
                    reply.writeNoException();
                    // The open result is written only after writeNoException, which matches
                    // Proxy.open calling readException before readInt.
                    reply.writeInt(_result);
                    return true;
                case TRANSACTION_release:
                    data.enforceInterface(DESCRIPTOR);
                    release(data.readInt());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_releaseAll:
                    data.enforceInterface(DESCRIPTOR);
                    releaseAll();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_registerKeyEventLister:
                    data.enforceInterface(DESCRIPTOR);
                    // The callback arrives as a binder and is rebuilt as a listener, either the
                    // caller's own object in-process or a listener Proxy; a null binder becomes a
                    // null listener.
                    boolean _result2 = registerKeyEventLister(data.readInt(), IKeyEventListener.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    // Parcels carry booleans as ints here: 1 for true, 0 for false.
                    reply.writeInt(_result2 ? 1 : 0);
                    return true;
                case TRANSACTION_unregisterKeyEventListener:
                    data.enforceInterface(DESCRIPTOR);
                    // Decodes its arguments the same way as registration, vid first and then the
                    // callback binder.
                    boolean _result3 = unregisterKeyEventListener(data.readInt(), IKeyEventListener.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    reply.writeInt(_result3 ? 1 : 0);
                    return true;
            }
            // Unknown transaction codes fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        public static class Proxy implements IKeyServiceAIDL {
            private IBinder mRemote;

            public Proxy(IBinder remote) {
                mRemote = remote;
            }

            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public int open(UsbDevice device) throws RemoteException {
                Parcel reply = Parcel.obtain();
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Writes the null marker expected by Stub: 1 then the device's own parcel
                    // form, or just 0 for a null device.
                    if (device != null) {
                        data.writeInt(1);
                        device.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    mRemote.transact(TRANSACTION_open, data, reply, 0);
                    // readException must run before reading the result, because the Stub writes
                    // its exception status ahead of the int.
                    reply.readException();
                    // The int written by Stub after the exception status is returned unchanged.
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void release(int vid) throws RemoteException {
                Parcel reply = Parcel.obtain();
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(vid);
                    mRemote.transact(TRANSACTION_release, data, reply, 0);
                    // release returns nothing, so only the exception status is read back.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void releaseAll() throws RemoteException {
                Parcel reply = Parcel.obtain();
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The request carries only the interface token, since releaseAll takes no
                    // arguments.
                    mRemote.transact(TRANSACTION_releaseAll, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean registerKeyEventLister(int vid, IKeyEventListener callback) throws RemoteException {
                Parcel reply = Parcel.obtain();
                Parcel data = Parcel.obtain();
                // Starts false and is set only when the reply int is nonzero; if transact or
                // readException throws, no value is returned.
                boolean result = false;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(vid);
                    // A null callback is sent as a null binder, which Stub turns back into a null
                    // listener.
                    data.writeStrongBinder((callback != null) ? callback.asBinder() : null);
                    mRemote.transact(TRANSACTION_registerKeyEventLister, data, reply, 0);
                    reply.readException();
                    // Any nonzero reply int means true, so a reply of 1 gives true and 0 gives
                    // false.
                    if (0 != reply.readInt()) {
                        result = true;
                    }
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean unregisterKeyEventListener(int vid, IKeyEventListener callback) throws RemoteException {
                Parcel reply = Parcel.obtain();
                Parcel data = Parcel.obtain();
                boolean result = false;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(vid);
                    // Uses the same layout as registration: token, then vid, then the callback
                    // binder or null.
                    data.writeStrongBinder((callback != null) ? callback.asBinder() : null);
                    mRemote.transact(TRANSACTION_unregisterKeyEventListener, data, reply, 0);
                    reply.readException();
                    if (0 != reply.readInt()) {
                        result = true;
                    }
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }
        }
    }
}
