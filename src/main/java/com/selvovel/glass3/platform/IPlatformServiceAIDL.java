/*
 * Defines the platform service's binder calls and their hand-written marshalling. Proxy, returned
 * by Stub.asInterface for a binder in another process, writes the interface token, then either a
 * UsbDevice (onConnect, onCancel, onDisconnect) or a device key, then the call's extra arguments.
 * It sends them with transact and reads the reply after its exception header. Stub.onTransact
 * reads the same layout in the same order, calls the matching method, and writes the no-exception
 * header followed by the result. Codes, argument order and the presence flags before nullable
 * objects must match on both sides.
 */
package com.selvovel.glass3.platform;

import android.hardware.usb.UsbDevice;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.selvovel.glass3.library.boot.DeviceInfo;
import com.selvovel.glass3.library.boot.FirmwareInfo;

/**
 * The platform service (SelvoVelPlatformService): connects USB glasses and answers the device
 * queries by device key. Stub is the service's side, Proxy marshals calls to a remote Stub.
 */
public interface IPlatformServiceAIDL extends IInterface {
    /**
     * The first three calls take a UsbDevice instead of a device key. onTransact relies on this
     * grouping, codes up to TRANSACTION_onDisconnect, to decide which value leads the request.
     */
    void onConnect(UsbDevice device, IDeviceConnectListener listener) throws RemoteException;

    void onCancel(UsbDevice device) throws RemoteException;

    void onDisconnect(UsbDevice device) throws RemoteException;

    int getConnectStatus(int deviceKey) throws RemoteException;

    DeviceInfo getDeviceInfo(int deviceKey) throws RemoteException;

    FirmwareInfo getFirmwareInfo(int deviceKey) throws RemoteException;

    boolean setAudioEchoCancelation(int deviceKey, boolean enabled) throws RemoteException;

    boolean setIndicatorLight(int deviceKey, int state) throws RemoteException;

    byte[] getSNInfo(int deviceKey) throws RemoteException;

    int setSNInfo(int deviceKey, byte[] sn) throws RemoteException;

    boolean setSystemReset(int deviceKey) throws RemoteException;

    void updateFirmWare(int deviceKey, IUpdateFirmWareListener listener) throws RemoteException;

    void release(int deviceKey) throws RemoteException;

    abstract class Stub extends Binder implements IPlatformServiceAIDL {
        /**
         * Proxy writes this as the interface token and Stub enforces it. It is also the reply to
         * INTERFACE_TRANSACTION, so both sides must use the same string.
         */
        private static final String DESCRIPTOR = "com.selvovel.glass3.platform.IPlatformServiceAIDL";
        /**
         * Codes follow declaration order; Stub and Proxy must agree.
         */
        public static final int TRANSACTION_onConnect = IBinder.FIRST_CALL_TRANSACTION;
        public static final int TRANSACTION_onCancel = IBinder.FIRST_CALL_TRANSACTION + 1;
        public static final int TRANSACTION_onDisconnect = IBinder.FIRST_CALL_TRANSACTION + 2;
        public static final int TRANSACTION_getConnectStatus = IBinder.FIRST_CALL_TRANSACTION + 3;
        public static final int TRANSACTION_getDeviceInfo = IBinder.FIRST_CALL_TRANSACTION + 4;
        public static final int TRANSACTION_getFirmwareInfo = IBinder.FIRST_CALL_TRANSACTION + 5;
        public static final int TRANSACTION_setAudioEchoCancelation = IBinder.FIRST_CALL_TRANSACTION + 6;
        public static final int TRANSACTION_setIndicatorLight = IBinder.FIRST_CALL_TRANSACTION + 7;
        public static final int TRANSACTION_getSNInfo = IBinder.FIRST_CALL_TRANSACTION + 8;
        public static final int TRANSACTION_setSNInfo = IBinder.FIRST_CALL_TRANSACTION + 9;
        public static final int TRANSACTION_setSystemReset = IBinder.FIRST_CALL_TRANSACTION + 10;
        public static final int TRANSACTION_updateFirmWare = IBinder.FIRST_CALL_TRANSACTION + 11;
        /**
         * onTransact treats this as the highest code, both in its range check and as the only case
         * reaching the switch's default branch.
         */
        public static final int TRANSACTION_release = IBinder.FIRST_CALL_TRANSACTION + 12;

        /**
         * Registering this object under DESCRIPTOR lets queryLocalInterface in asInterface return
         * it directly within the same process.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder. It returns the local Stub itself when the binder lives
         * in this process, so calls are not marshalled; otherwise it wraps the binder in a Proxy.
         */
        public static IPlatformServiceAIDL asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iInterface = obj.queryLocalInterface(DESCRIPTOR);
            if (iInterface instanceof IPlatformServiceAIDL) {
                return (IPlatformServiceAIDL) iInterface;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // This is answered before enforceInterface, because this transaction carries no
            // interface token.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Codes outside the thirteen declared calls fall through to Binder's own handling.
            if (code < TRANSACTION_onConnect || code > TRANSACTION_release) {
                return super.onTransact(code, data, reply, flags);
            }
            // Reads the token written by Proxy's writeInterfaceToken and throws a
            // SecurityException when it does not match DESCRIPTOR.
            data.enforceInterface(DESCRIPTOR);
            UsbDevice device = null;
            int deviceKey = 0;
            // For example, TRANSACTION_onCancel (FIRST_CALL_TRANSACTION + 1) is at most + 2, so it
            // reads a device, while getConnectStatus (+ 3) reads a device key.
            if (code <= TRANSACTION_onDisconnect) {
                // A leading 0 means a null device, mirroring Proxy.request(UsbDevice).
                device = (0 != data.readInt()) ? UsbDevice.CREATOR.createFromParcel(data) : null;
            } else {
                deviceKey = data.readInt();
            }
            switch (code) {
                case TRANSACTION_onConnect:
                    // The listener binder follows the device because Proxy.onConnect writes it
                    // after request(device).
                    onConnect(device, IDeviceConnectListener.Stub.asInterface(data.readStrongBinder()));
                    // The header is written before any result so that Proxy's readException can
                    // consume it first.
                    reply.writeNoException();
                    break;
                case TRANSACTION_onCancel:
                    onCancel(device);
                    reply.writeNoException();
                    break;
                case TRANSACTION_onDisconnect:
                    onDisconnect(device);
                    reply.writeNoException();
                    break;
                case TRANSACTION_getConnectStatus:
                    int status = getConnectStatus(deviceKey);
                    reply.writeNoException();
                    reply.writeInt(status);
                    break;
                case TRANSACTION_getDeviceInfo:
                    DeviceInfo deviceInfo = getDeviceInfo(deviceKey);
                    reply.writeNoException();
                    // Writes a presence int, 1 with the fields or 0 for null, which
                    // Proxy.getDeviceInfo checks before calling CREATOR.
                    writeParcelable(reply, deviceInfo);
                    break;
                case TRANSACTION_getFirmwareInfo:
                    FirmwareInfo firmwareInfo = getFirmwareInfo(deviceKey);
                    reply.writeNoException();
                    writeParcelable(reply, firmwareInfo);
                    break;
                case TRANSACTION_setAudioEchoCancelation:
                    // The flag arrives as an int, and any nonzero value means true.
                    boolean echo = setAudioEchoCancelation(deviceKey, 0 != data.readInt());
                    reply.writeNoException();
                    reply.writeInt(echo ? 1 : 0);
                    break;
                case TRANSACTION_setIndicatorLight:
                    boolean light = setIndicatorLight(deviceKey, data.readInt());
                    reply.writeNoException();
                    reply.writeInt(light ? 1 : 0);
                    break;
                case TRANSACTION_getSNInfo:
                    byte[] sn = getSNInfo(deviceKey);
                    reply.writeNoException();
                    // A null array is written with a negative length, so createByteArray on the
                    // Proxy side returns null.
                    reply.writeByteArray(sn);
                    break;
                case TRANSACTION_setSNInfo:
                    int written = setSNInfo(deviceKey, data.createByteArray());
                    reply.writeNoException();
                    reply.writeInt(written);
                    break;
                case TRANSACTION_setSystemReset:
                    boolean reset = setSystemReset(deviceKey);
                    reply.writeNoException();
                    reply.writeInt(reset ? 1 : 0);
                    break;
                case TRANSACTION_updateFirmWare:
                    updateFirmWare(deviceKey, IUpdateFirmWareListener.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    break;
                // Only TRANSACTION_release reaches this branch, because the range check admits
                // just the thirteen codes and the other twelve have cases.
                default:
                    release(deviceKey);
                    reply.writeNoException();
                    break;
            }
            // Returning true tells Binder the code was handled.
            return true;
        }

        /**
         * The flag PARCELABLE_WRITE_RETURN_VALUE marks the object as a return value. The leading
         * int lets the reader tell null apart from an object.
         */
        private static void writeParcelable(Parcel reply, Parcelable value) {
            if (value != null) {
                reply.writeInt(1);
                value.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
            } else {
                reply.writeInt(0);
            }
        }

        /**
         * Client side of the service. Each method builds a request, sends it through call, reads
         * any result from the reply and recycles it.
         */
        private static class Proxy implements IPlatformServiceAIDL {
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
             * A parcel with the interface token and the device key.
             */
            private static Parcel request(int deviceKey) {
                Parcel data = Parcel.obtain();
                // The token goes first so that Stub's enforceInterface finds it before the key.
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeInt(deviceKey);
                return data;
            }

            /**
             * Writes 1 followed by the device's fields, or 0 for null, as Stub.onTransact expects
             * for the first three codes.
             */
            private static Parcel request(UsbDevice device) {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                if (device != null) {
                    data.writeInt(1);
                    device.writeToParcel(data, 0);
                } else {
                    data.writeInt(0);
                }
                return data;
            }

            /**
             * Sends the request and returns the reply past its exception header; the caller reads
             * and recycles it.
             */
            private Parcel call(int code, Parcel data) throws RemoteException {
                // The data parcel is always recycled in finally, so callers must not touch it
                // after this call. On success only the reply remains theirs to recycle.
                Parcel reply = Parcel.obtain();
                try {
                    mRemote.transact(code, data, reply, 0);
                    // Consumes the header written by writeNoException and throws if the remote
                    // side wrote an exception in its place.
                    reply.readException();
                    return reply;
                } catch (RemoteException | RuntimeException e) {
                    // On failure the caller never receives the reply, so it is recycled here
                    // before the exception is rethrown.
                    reply.recycle();
                    throw e;
                } finally {
                    data.recycle();
                }
            }

            /**
             * Serves every call whose reply is a single int, including the booleans the Stub sends
             * as 0 or 1.
             */
            private int callForInt(int code, Parcel data) throws RemoteException {
                Parcel reply = call(code, data);
                try {
                    return reply.readInt();
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public void onConnect(UsbDevice device, IDeviceConnectListener listener) throws RemoteException {
                Parcel data = request(device);
                // A null listener becomes a null binder, which Stub's
                // IDeviceConnectListener.Stub.asInterface turns back into null.
                data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                // The reply holds only the exception header, so it is recycled right away.
                call(TRANSACTION_onConnect, data).recycle();
            }

            @Override
            public void onCancel(UsbDevice device) throws RemoteException {
                call(TRANSACTION_onCancel, request(device)).recycle();
            }

            @Override
            public void onDisconnect(UsbDevice device) throws RemoteException {
                call(TRANSACTION_onDisconnect, request(device)).recycle();
            }

            @Override
            public int getConnectStatus(int deviceKey) throws RemoteException {
                return callForInt(TRANSACTION_getConnectStatus, request(deviceKey));
            }

            @Override
            public DeviceInfo getDeviceInfo(int deviceKey) throws RemoteException {
                Parcel reply = call(TRANSACTION_getDeviceInfo, request(deviceKey));
                try {
                    // A leading 0 means the service returned null, so nothing further is read.
                    return (0 != reply.readInt()) ? DeviceInfo.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public FirmwareInfo getFirmwareInfo(int deviceKey) throws RemoteException {
                Parcel reply = call(TRANSACTION_getFirmwareInfo, request(deviceKey));
                try {
                    return (0 != reply.readInt()) ? FirmwareInfo.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public boolean setAudioEchoCancelation(int deviceKey, boolean enabled) throws RemoteException {
                Parcel data = request(deviceKey);
                data.writeInt(enabled ? 1 : 0);
                // Nonzero means true, matching Stub's echo ? 1 : 0.
                return 0 != callForInt(TRANSACTION_setAudioEchoCancelation, data);
            }

            @Override
            public boolean setIndicatorLight(int deviceKey, int state) throws RemoteException {
                Parcel data = request(deviceKey);
                data.writeInt(state);
                return 0 != callForInt(TRANSACTION_setIndicatorLight, data);
            }

            @Override
            public byte[] getSNInfo(int deviceKey) throws RemoteException {
                Parcel reply = call(TRANSACTION_getSNInfo, request(deviceKey));
                try {
                    // Returns null when the Stub wrote a null array.
                    return reply.createByteArray();
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public int setSNInfo(int deviceKey, byte[] sn) throws RemoteException {
                Parcel data = request(deviceKey);
                // The array follows the key, as Stub reads it with data.createByteArray after the
                // device key.
                data.writeByteArray(sn);
                return callForInt(TRANSACTION_setSNInfo, data);
            }

            @Override
            public boolean setSystemReset(int deviceKey) throws RemoteException {
                return 0 != callForInt(TRANSACTION_setSystemReset, request(deviceKey));
            }

            @Override
            public void updateFirmWare(int deviceKey, IUpdateFirmWareListener listener) throws RemoteException {
                Parcel data = request(deviceKey);
                // The listener binder follows the key, matching Stub's readStrongBinder in the
                // updateFirmWare case.
                data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                call(TRANSACTION_updateFirmWare, data).recycle();
            }

            @Override
            public void release(int deviceKey) throws RemoteException {
                // The release request is marshalled like any other, and it lands in the Stub
                // switch's default branch.
                call(TRANSACTION_release, request(deviceKey)).recycle();
            }
        }
    }
}
