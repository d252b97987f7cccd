/*
 * Binder interface through which the sensor service pushes readings to a client. Proxy flattens a
 * call into a parcel and transacts it, and Stub.onTransact reads the same layout and calls
 * onSensorChanged on the local object. The layout is the interface token, the sensor type int,
 * then a presence flag (1 or 0), followed by the event's own fields when the flag is 1. Both sides
 * must write and read in exactly that order. asInterface returns the local object when the binder
 * lives in the same process, so no marshalling happens then.
 */
package com.selvovel.glass3.core.sensor;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder callback of the sensor service: one event of one sensor type (a SensorType bit).
 */
public interface ISensorEventListener extends IInterface {
    void onSensorChanged(int sensorType, SensorEvent event) throws RemoteException;

    abstract class Stub extends Binder implements ISensorEventListener {
        private static final String DESCRIPTOR = "com.selvovel.glass3.core.sensor.ISensorEventListener";
        public static final int TRANSACTION_onSensorChanged = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ISensorEventListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iInterface = obj.queryLocalInterface(DESCRIPTOR);
            if (iInterface instanceof ISensorEventListener) {
                return (ISensorEventListener) iInterface;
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
                case TRANSACTION_onSensorChanged:
                    data.enforceInterface(DESCRIPTOR);
                    int sensorType = data.readInt();
                    // A flag of 0 hands the listener a null event rather than reading fields that
                    // were never written.
                    onSensorChanged(sensorType, (0 != data.readInt()) ? SensorEvent.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    return true;
            }
            // Codes other than these two fall back to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements ISensorEventListener {
            private IBinder mRemote;

            public Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onSensorChanged(int sensorType, SensorEvent event) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(sensorType);
                    if (event != null) {
                        data.writeInt(1);
                        event.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // Flags 0 make this a call that waits for the reply, so a slow listener holds
                    // up the sender. readException rethrows any exception the Stub side wrote into
                    // the reply.
                    mRemote.transact(TRANSACTION_onSensorChanged, data, reply, 0);
                    reply.readException();
                } finally {
                    // Both parcels are recycled in finally, even when transact throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
