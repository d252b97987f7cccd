/*
 * Passes the recording-audio callback over Binder: asInterface hands back the local Stub or a
 * Proxy, the Proxy writes each call into a Parcel under DESCRIPTOR, and Stub.onTransact reads it
 * back and calls the implementation. onAudioDataCreate announces the shared memory region, and
 * each later onAudioDataAvailable sends only a byte count, so the receiver must keep the region
 * from the first call to read the data named by the second. Both calls go oneway, so the service
 * does not wait for the receiver.
 */
package com.selvovel.glass3.core.camera;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.selvovel.glxss.common.memory.SharedMemoryDescriptor;

/**
 * Binder callback of the camera service for a recording's audio: the shared memory it writes the
 * audio to, then each time dataSize bytes of it are there.
 */
public interface IUVCServiceRecordAudioCallback extends IInterface {
    void onAudioDataCreate(SharedMemoryDescriptor sharedMemoryDescriptor, int dataSize) throws RemoteException;

    void onAudioDataAvailable(int dataSize) throws RemoteException;

    abstract class Stub extends Binder implements IUVCServiceRecordAudioCallback {
        private static final String DESCRIPTOR = "com.selvovel.glass3.core.camera.IUVCServiceRecordAudioCallback";
        /**
         * Stub and Proxy must use the same codes; they follow the order the methods are declared
         * in.
         */
        public static final int TRANSACTION_onAudioDataCreate = IBinder.FIRST_CALL_TRANSACTION;
        public static final int TRANSACTION_onAudioDataAvailable = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IUVCServiceRecordAudioCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A binder in this process yields the Stub itself and calls stay direct; a remote one
            // is wrapped in a Proxy.
            IInterface iInterface = obj.queryLocalInterface(DESCRIPTOR);
            if (iInterface instanceof IUVCServiceRecordAudioCallback) {
                return (IUVCServiceRecordAudioCallback) iInterface;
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
                case TRANSACTION_onAudioDataCreate:
                    data.enforceInterface(DESCRIPTOR);
                    // Marker int 0 stands for a null descriptor, and any non-zero marker means the
                    // descriptor was written after it; for example, a null region with dataSize
                    // 4096 arrives as the ints 0 and 4096 after the token.
                    SharedMemoryDescriptor descriptor = (0 != data.readInt()) ? SharedMemoryDescriptor.CREATOR.createFromParcel(data) : null;
                    int dataSize = data.readInt();
                    onAudioDataCreate(descriptor, dataSize);
                    return true;
                case TRANSACTION_onAudioDataAvailable:
                    data.enforceInterface(DESCRIPTOR);
                    // The byte count is the only field this transaction carries, read straight
                    // into the call.
                    onAudioDataAvailable(data.readInt());
                    return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Calls are oneway, as the frames' own callback's are.
         */
        private static class Proxy implements IUVCServiceRecordAudioCallback {
            private IBinder mRemote;

            public Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onAudioDataCreate(SharedMemoryDescriptor sharedMemoryDescriptor, int dataSize) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Same marker scheme that onTransact reads back: 1 plus the descriptor, or 0
                    // alone for null.
                    if (sharedMemoryDescriptor != null) {
                        data.writeInt(1);
                        sharedMemoryDescriptor.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeInt(dataSize);
                    // Oneway with a null reply: the call returns without waiting, and an exception
                    // thrown by the receiver is not passed back.
                    mRemote.transact(TRANSACTION_onAudioDataCreate, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onAudioDataAvailable(int dataSize) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Written right after the token, matching the single readInt in onTransact.
                    data.writeInt(dataSize);
                    mRemote.transact(TRANSACTION_onAudioDataAvailable, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    // Runs even if transact throws, so the pooled Parcel is always returned.
                    data.recycle();
                }
            }
        }
    }
}
