/*
 * Defines a binder callback that reports either a device connection, with a long ID, or a
 * connection error, with an int value. Stub is the receiving side: it unpacks incoming
 * transactions by code and calls the abstract methods. Proxy is the calling side: it writes the
 * interface token and argument into a parcel and sends it over the wrapped IBinder. asInterface
 * picks between the two, so both sides must use the same descriptor and transaction codes.
 */
package com.selvovel.glass3.platform;

public interface IDeviceConnectListener extends android.os.IInterface {
    /**
     * Local-side IPC implementation stub class.
     */
    public static abstract class Stub extends android.os.Binder implements IDeviceConnectListener{
        /**
         * Proxy sends this as the interface token, and enforceInterface checks it in onTransact,
         * so a caller writing a different string is rejected.
         */
        private static final java.lang.String DESCRIPTOR = "com.selvovel.glass3.platform.IDeviceConnectListener";

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            // Registering the descriptor lets queryLocalInterface in asInterface find this object
            // when the binder lives in the same process.
            this.attachInterface(this, Stub.DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.selvovel.glass3.platform.IDeviceConnectListener interface,
         * generating a proxy if needed.
         */
        public static IDeviceConnectListener asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // A local object is returned directly, so calls skip parceling. Any other binder is
            // wrapped in a Proxy that transacts across processes.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IDeviceConnectListener))) {
                return ((IDeviceConnectListener) iin);
            }
            return new IDeviceConnectListener.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            switch (code) {
                // Answers the framework's descriptor query without reading any arguments.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onDeviceConnected: {
                    // Throws SecurityException before the argument is read if the token the caller
                    // wrote does not match DESCRIPTOR.
                    data.enforceInterface(DESCRIPTOR);
                    long _arg0;
                    _arg0 = data.readLong();
                    this.onDeviceConnected(_arg0);
                    // Marks the reply as successful, so Proxy's readException returns normally.
                    reply.writeNoException();
                    return true;
                }

                case TRANSACTION_onDeviceConnectedEorr: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    _arg0 = data.readInt();
                    this.onDeviceConnectedEorr(_arg0);
                    reply.writeNoException();
                    return true;
                }
                default: {
                    // Unknown codes fall through to Binder, which returns false for codes it does
                    // not handle.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        public static class Proxy implements IDeviceConnectListener {
            private android.os.IBinder mRemote;

            public Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void onDeviceConnected(long devid) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(devid);
                    // Flags 0 make this a two-way call that blocks until the other side's
                    // onTransact returns. readException then rethrows any exception the reply
                    // reports.
                    mRemote.transact(Stub.TRANSACTION_onDeviceConnected, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    // Both parcels came from the shared pool via obtain, so they are recycled in
                    // finally even when transact or readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onDeviceConnectedEorr(int devid) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Written with writeInt to match readInt on the Stub side; the two sides must
                    // agree on the type and order of every field.
                    _data.writeInt(devid);
                    mRemote.transact(Stub.TRANSACTION_onDeviceConnectedEorr, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * Codes are offsets from FIRST_CALL_TRANSACTION in declaration order. Stub and Proxy share
         * these constants, so reordering them changes which method a code reaches on both ends.
         */
        public static final int TRANSACTION_onDeviceConnected = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        public static final int TRANSACTION_onDeviceConnectedEorr = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
    }

    /**
     * When binder connected,notify user
     */
    public void onDeviceConnected(long devid)throws android.os.RemoteException;
    /**
     * When binder Error,notify user
     */
    public void onDeviceConnectedEorr(int result)throws android.os.RemoteException;
}
