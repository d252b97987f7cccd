/*
 * Binder interface through which frame notifications cross processes. onFrameCreated hands over a
 * SharedMemoryDescriptor with an index, and onFrameAvailable is a bare signal. Stub decodes
 * incoming transactions and calls the subclass's methods. Proxy encodes calls into a Parcel and
 * sends them one-way. The descriptor travels behind a presence flag (1 if present, 0 if null), and
 * the index always follows it.
 */
package com.selvovel.glass3.core.camera;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.selvovel.glxss.common.memory.SharedMemoryDescriptor;

public interface IUVCServiceOnFrameAvailable extends IInterface {
    /**
     * Executes onFrameCreated on the remote side
     */
    void onFrameCreated(final SharedMemoryDescriptor sharedMemoryDescriptor, final int index) throws RemoteException;
    /**
     * Executes onFrameAvailable on the remote side
     */
    void onFrameAvailable() throws RemoteException;

    abstract class Stub extends Binder implements IUVCServiceOnFrameAvailable {
        /**
         * Proxy writes this as the interface token and enforceInterface checks it, so both sides
         * must use the same string.
         */
        private static final String DESCRIPTOR = "com.selvovel.glass3.core.camera.IUVCServiceOnFrameAvailable";

        /**
         * Codes follow declaration order from FIRST_CALL_TRANSACTION, and the peer must number
         * them identically.
         */
        public static final int TRANSACTION_onFrameCreated = (IBinder.FIRST_CALL_TRANSACTION + 0);
        public static final int TRANSACTION_onFrameAvailable = (IBinder.FIRST_CALL_TRANSACTION + 1);

        public Stub() {
            // Register this stub as the local implementation of the interface
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Converts a binder into this interface, creating a proxy when the binder is remote
         */
        public static IUVCServiceOnFrameAvailable asInterface(final IBinder binder) {
            // A null binder yields null rather than a proxy.
            if (binder == null) {
                return null;
            }
            final IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
            if (iin != null && (iin instanceof IUVCServiceOnFrameAvailable)) {
                return (IUVCServiceOnFrameAvailable) iin; // local interface
            }
            return new IUVCServiceOnFrameAvailable.Stub.Proxy(binder); // create a proxy if is remote
        }

        @Override
        public boolean onTransact(final int code, final Parcel data, final Parcel reply, final int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    // Descriptor query from the framework: the reply carries the name, and no
                    // token check is made.
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onFrameCreated: {
                    data.enforceInterface(DESCRIPTOR);
                    SharedMemoryDescriptor _arg0;
                    // A nonzero flag means a descriptor follows. Proxy writes 1 before the
                    // descriptor or 0 for null, so a null argument arrives here as null.
                    if (0 != data.readInt()) {
                        // CREATOR must consume exactly what writeToParcel wrote, or the index read
                        // next would come from the wrong position.
                        _arg0 = SharedMemoryDescriptor.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    // The index is read last because Proxy writes it after the optional
                    // descriptor.
                    int _arg1 = data.readInt();
                    this.onFrameCreated(_arg0, _arg1);
                    return true;
                }
                case TRANSACTION_onFrameAvailable: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onFrameAvailable();
                    return true;
                }
            }
            // Other codes go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        // Client-side proxy that forwards calls to the remote binder
        public static class Proxy implements IUVCServiceOnFrameAvailable {
            private IBinder mRemote;

            public Proxy(final IBinder remote) {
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
            public void onFrameCreated(final SharedMemoryDescriptor sharedMemoryDescriptor, final int index) throws RemoteException {
                final Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (sharedMemoryDescriptor != null) {
                        data.writeInt(1);
                        // Written with flags 0; this layout must match what createFromParcel reads
                        // on the receiving side.
                        sharedMemoryDescriptor.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeInt(index);
                    mRemote.transact(TRANSACTION_onFrameCreated, data, null, IBinder.FLAG_ONEWAY); // oneway
                } finally {
                    // Recycled in finally so the Parcel goes back to the pool even if transact
                    // throws.
                    data.recycle();
                }
            }

            @Override
            public void onFrameAvailable() throws RemoteException {
                final Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_onFrameAvailable, data, null, IBinder.FLAG_ONEWAY); // oneway
                } finally {
                    data.recycle();
                }
            }
        }
    }
}
