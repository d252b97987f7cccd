/*
 * Carries the picture callback across a Binder link in both directions. asInterface gives a caller
 * holding an IBinder either the local object or a Proxy. The Proxy flattens each call into a
 * Parcel tagged with DESCRIPTOR and a transaction code, and Stub.onTransact reads the same fields
 * back in the same order and calls the implementation. onFrameCreated sends the shared memory
 * descriptor and the frame geometry, while onFrameAvailable sends only the signal, so a receiver
 * has to keep what the first call gave it to use the second.
 */
package com.selvovel.glass3.core.camera;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.selvovel.glxss.common.memory.SharedMemoryDescriptor;

/**
 * Binder callback of the camera service for one picture: the shared memory that holds its NV21
 * frame (size, width, height), then the frame is there.
 */
public interface IUVCServicePictureCallback extends IInterface {
    void onFrameCreated(SharedMemoryDescriptor sharedMemoryDescriptor, int dataSize, int width, int height) throws RemoteException;

    void onFrameAvailable() throws RemoteException;

    abstract class Stub extends Binder implements IUVCServicePictureCallback {
        private static final String DESCRIPTOR = "com.selvovel.glass3.core.camera.IUVCServicePictureCallback";
        /**
         * These two codes must match between Stub and Proxy; a method added later would take
         * FIRST_CALL_TRANSACTION + 2.
         */
        public static final int TRANSACTION_onFrameCreated = IBinder.FIRST_CALL_TRANSACTION;
        public static final int TRANSACTION_onFrameAvailable = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IUVCServicePictureCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // When the binder lives in this process, queryLocalInterface returns the Stub itself,
            // so calls skip parceling; otherwise a Proxy wraps the remote binder.
            IInterface iInterface = obj.queryLocalInterface(DESCRIPTOR);
            if (iInterface instanceof IUVCServicePictureCallback) {
                return (IUVCServicePictureCallback) iInterface;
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
                    // Answers the interface-name query; the other cases write nothing back because
                    // the Proxy sends them oneway with no reply parcel.
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onFrameCreated:
                    // enforceInterface throws if the token at the head of the parcel is not
                    // DESCRIPTOR, before any field is read.
                    data.enforceInterface(DESCRIPTOR);
                    // A leading int says whether a descriptor follows: 0 means null and nothing
                    // more was written for it, any other value means the descriptor's parcel form
                    // comes next; reads must keep the Proxy's order of flag, descriptor, dataSize,
                    // width, height.
                    SharedMemoryDescriptor descriptor = (0 != data.readInt()) ? SharedMemoryDescriptor.CREATOR.createFromParcel(data) : null;
                    int dataSize = data.readInt();
                    int width = data.readInt();
                    int height = data.readInt();
                    onFrameCreated(descriptor, dataSize, width, height);
                    return true;
                case TRANSACTION_onFrameAvailable:
                    data.enforceInterface(DESCRIPTOR);
                    onFrameAvailable();
                    return true;
            }
            // Codes not listed fall through to Binder's own handling.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Calls are oneway, as the frames' own callback's are.
         */
        private static class Proxy implements IUVCServicePictureCallback {
            private IBinder mRemote;

            public Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onFrameCreated(SharedMemoryDescriptor sharedMemoryDescriptor, int dataSize, int width, int height) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Writes 1 and then the descriptor, or only 0 for null, which is the marker
                    // Stub.onTransact checks first.
                    if (sharedMemoryDescriptor != null) {
                        data.writeInt(1);
                        sharedMemoryDescriptor.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeInt(dataSize);
                    data.writeInt(width);
                    data.writeInt(height);
                    // With FLAG_ONEWAY, transact does not wait for the receiver, so no reply is
                    // read and a failure inside the remote onFrameCreated does not reach this
                    // caller.
                    mRemote.transact(TRANSACTION_onFrameCreated, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    // Recycling in finally returns the pooled Parcel even when transact throws.
                    data.recycle();
                }
            }

            @Override
            public void onFrameAvailable() throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_onFrameAvailable, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }
        }
    }
}
