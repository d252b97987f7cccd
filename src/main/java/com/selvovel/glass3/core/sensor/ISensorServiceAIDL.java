/*
 * Marshals the sensor service's calls across Binder. Every request starts with the interface
 * token. Each call tied to one sensor then carries the sensor id int, followed by its own
 * arguments. Every reply holds an exception header and, for calls with a result, one int, with
 * booleans sent as 1 or 0. Stub.onTransact decodes open and releaseAll on their own because they
 * carry no sensor id, then reads the id once for the other calls. In Proxy, request() builds the
 * id header and call() transacts, reads the reply and recycles both parcels.
 */
package com.selvovel.glass3.core.sensor;

import android.hardware.usb.UsbDevice;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The sensor service (SensorService): opens the sensors of USB glasses, switches their types (the
 * mask bits of SensorType) and registers listeners by the id that open() gives. Stub is the
 * service's side, Proxy marshals calls to a remote Stub.
 */
public interface ISensorServiceAIDL extends IInterface {
    int open(UsbDevice device) throws RemoteException;

    void release(int sensorId) throws RemoteException;

    void releaseAll() throws RemoteException;

    int getSensorSwitch(int sensorId) throws RemoteException;

    int setSensorSwitch(int sensorId, int switchValue) throws RemoteException;

    boolean registerSensorLister(int sensorId, int sensorType, ISensorEventListener listener) throws RemoteException;

    boolean unregisterSensorListener(int sensorId, ISensorEventListener listener) throws RemoteException;

    abstract class Stub extends Binder implements ISensorServiceAIDL {
        private static final String DESCRIPTOR = "com.selvovel.glass3.core.sensor.ISensorServiceAIDL";
        /**
         * Codes follow declaration order; Stub and Proxy must agree.
         */
        public static final int TRANSACTION_open = IBinder.FIRST_CALL_TRANSACTION;
        public static final int TRANSACTION_release = IBinder.FIRST_CALL_TRANSACTION + 1;
        public static final int TRANSACTION_releaseAll = IBinder.FIRST_CALL_TRANSACTION + 2;
        public static final int TRANSACTION_getSensorSwitch = IBinder.FIRST_CALL_TRANSACTION + 3;
        public static final int TRANSACTION_setSensorSwitch = IBinder.FIRST_CALL_TRANSACTION + 4;
        public static final int TRANSACTION_registerSensorLister = IBinder.FIRST_CALL_TRANSACTION + 5;
        public static final int TRANSACTION_unregisterSensorListener = IBinder.FIRST_CALL_TRANSACTION + 6;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ISensorServiceAIDL asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iInterface = obj.queryLocalInterface(DESCRIPTOR);
            if (iInterface instanceof ISensorServiceAIDL) {
                return (ISensorServiceAIDL) iInterface;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // The range test relies on the codes being contiguous from open to
            // unregisterSensorListener. A code outside that range, including one added later
            // without renumbering, falls through to Binder's default handling before any token
            // check.
            if (code < TRANSACTION_open || code > TRANSACTION_unregisterSensorListener) {
                return super.onTransact(code, data, reply, flags);
            }
            // Rejects a parcel whose interface token is not this DESCRIPTOR, before any argument
            // is read.
            data.enforceInterface(DESCRIPTOR);
            if (code == TRANSACTION_open) {
                // A presence flag of 0 passes a null device to open. The int written back is the
                // service id, which the client treats as a failure when it is 0.
                int id = open((0 != data.readInt()) ? UsbDevice.CREATOR.createFromParcel(data) : null);
                reply.writeNoException();
                reply.writeInt(id);
                return true;
            }
            // releaseAll is handled here because its request ends after the token and has no
            // sensor id to read.
            if (code == TRANSACTION_releaseAll) {
                releaseAll();
                reply.writeNoException();
                return true;
            }
            // Every remaining code was built by Proxy.request(), so the sensor id is the first int
            // after the token.
            int sensorId = data.readInt();
            int result = 0;
            switch (code) {
                // release writes no result int, which matches Proxy passing hasResult false.
                case TRANSACTION_release:
                    release(sensorId);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_getSensorSwitch:
                    result = getSensorSwitch(sensorId);
                    break;
                case TRANSACTION_setSensorSwitch:
                    result = setSensorSwitch(sensorId, data.readInt());
                    break;
                case TRANSACTION_registerSensorLister:
                    // The sensor type is read before the listener binder, in the same order Proxy
                    // writes them.
                    int sensorType = data.readInt();
                    // Booleans go back as 1 or 0, and Proxy turns them into a boolean again with 0
                    // != result.
                    result = registerSensorLister(sensorId, sensorType,
                            ISensorEventListener.Stub.asInterface(data.readStrongBinder())) ? 1 : 0;
                    break;
                // Only unregisterSensorListener can reach here, because the range check and the
                // earlier branches have taken every other code.
                default:
                    result = unregisterSensorListener(sensorId,
                            ISensorEventListener.Stub.asInterface(data.readStrongBinder())) ? 1 : 0;
                    break;
            }
            reply.writeNoException();
            reply.writeInt(result);
            return true;
        }

        private static class Proxy implements ISensorServiceAIDL {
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

            /**
             * Sends the request and returns the int that follows the reply's exception header, 0
             * for a call that returns nothing.
             */
            private int call(int code, Parcel data, boolean hasResult) throws RemoteException {
                // Takes ownership of data and recycles it in finally, so callers must not touch
                // the parcel after passing it in. hasResult must match whether the Stub writes a
                // result int for this code.
                Parcel reply = Parcel.obtain();
                try {
                    mRemote.transact(code, data, reply, 0);
                    reply.readException();
                    return hasResult ? reply.readInt() : 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Header shared by every call that names a sensor: the token, then the id. Callers
             * append their own arguments after it.
             */
            private static Parcel request(int sensorId) {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeInt(sensorId);
                return data;
            }

            @Override
            public int open(UsbDevice device) throws RemoteException {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                if (device != null) {
                    data.writeInt(1);
                    device.writeToParcel(data, 0);
                } else {
                    data.writeInt(0);
                }
                return call(TRANSACTION_open, data, true);
            }

            @Override
            public void release(int sensorId) throws RemoteException {
                call(TRANSACTION_release, request(sensorId), false);
            }

            @Override
            public void releaseAll() throws RemoteException {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                call(TRANSACTION_releaseAll, data, false);
            }

            @Override
            public int getSensorSwitch(int sensorId) throws RemoteException {
                return call(TRANSACTION_getSensorSwitch, request(sensorId), true);
            }

            @Override
            public int setSensorSwitch(int sensorId, int switchValue) throws RemoteException {
                Parcel data = request(sensorId);
                data.writeInt(switchValue);
                return call(TRANSACTION_setSensorSwitch, data, true);
            }

            @Override
            public boolean registerSensorLister(int sensorId, int sensorType, ISensorEventListener listener) throws RemoteException {
                Parcel data = request(sensorId);
                data.writeInt(sensorType);
                // A null listener goes over as a null binder, and the Stub's asInterface then
                // hands the service null.
                data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                return 0 != call(TRANSACTION_registerSensorLister, data, true);
            }

            @Override
            public boolean unregisterSensorListener(int sensorId, ISensorEventListener listener) throws RemoteException {
                Parcel data = request(sensorId);
                data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                return 0 != call(TRANSACTION_unregisterSensorListener, data, true);
            }
        }
    }
}
