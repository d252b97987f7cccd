package com.selvovel.glass3.core.lcd;

import android.hardware.usb.UsbDevice;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.selvovel.glass3.library.lcd.LCDInfo;
import com.selvovel.glass3.library.lcd.OledInfo;

/**
 * The display service (LCDService, bound with this interface's name as its action): opens the
 * display of USB glasses and drives it by the id that open() gives: luminance, switch, automatic
 * back light, its info, screen capture (0 mirror, 1 overlay) and the OLED calibration. Stub is the
 * service's side, Proxy marshals calls to a remote Stub.
 */
public interface ILCDServiceAIDL extends IInterface {
    int open(UsbDevice device) throws RemoteException;

    void release(int deviceKey) throws RemoteException;

    void releaseAll() throws RemoteException;

    int setLuminance(int deviceKey, int value) throws RemoteException;

    int setSwitch(int deviceKey, boolean value) throws RemoteException;

    int setBackLightAuto(int deviceKey, boolean value) throws RemoteException;

    LCDInfo getLCDInfo(int deviceKey) throws RemoteException;

    void startCaptureScreen(int deviceKey, int mode, ICaptureScreenCallbackAIDL callback) throws RemoteException;

    void stopCaptureScreen(int deviceKey) throws RemoteException;

    int getCurrentDisplayMode(int deviceKey) throws RemoteException;

    int setOledCalibration(int deviceKey, int lh, int lv, int rh, int rv, byte[] data) throws RemoteException;

    int setDeviceParaOledCalibration(int deviceKey, int lh, int lv, int rh, int rv, byte[] data) throws RemoteException;

    OledInfo getDeviceParaOledCalibration(int deviceKey) throws RemoteException;

    abstract class Stub extends Binder implements ILCDServiceAIDL {
        private static final String DESCRIPTOR = "com.selvovel.glass3.core.lcd.ILCDServiceAIDL";
        /**
         * Codes follow declaration order; Stub and Proxy must agree.
         */
        public static final int TRANSACTION_open = IBinder.FIRST_CALL_TRANSACTION;
        public static final int TRANSACTION_release = IBinder.FIRST_CALL_TRANSACTION + 1;
        public static final int TRANSACTION_releaseAll = IBinder.FIRST_CALL_TRANSACTION + 2;
        public static final int TRANSACTION_setLuminance = IBinder.FIRST_CALL_TRANSACTION + 3;
        public static final int TRANSACTION_setSwitch = IBinder.FIRST_CALL_TRANSACTION + 4;
        public static final int TRANSACTION_setBackLightAuto = IBinder.FIRST_CALL_TRANSACTION + 5;
        public static final int TRANSACTION_getLCDInfo = IBinder.FIRST_CALL_TRANSACTION + 6;
        public static final int TRANSACTION_startCaptureScreen = IBinder.FIRST_CALL_TRANSACTION + 7;
        public static final int TRANSACTION_stopCaptureScreen = IBinder.FIRST_CALL_TRANSACTION + 8;
        public static final int TRANSACTION_getCurrentDisplayMode = IBinder.FIRST_CALL_TRANSACTION + 9;
        public static final int TRANSACTION_setOledCalibration = IBinder.FIRST_CALL_TRANSACTION + 10;
        public static final int TRANSACTION_setDeviceParaOledCalibration = IBinder.FIRST_CALL_TRANSACTION + 11;
        public static final int TRANSACTION_getDeviceParaOledCalibration = IBinder.FIRST_CALL_TRANSACTION + 12;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ILCDServiceAIDL asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iInterface = obj.queryLocalInterface(DESCRIPTOR);
            if (iInterface instanceof ILCDServiceAIDL) {
                return (ILCDServiceAIDL) iInterface;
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
            if (code < TRANSACTION_open || code > TRANSACTION_getDeviceParaOledCalibration) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            if (code == TRANSACTION_open) {
                int id = open((0 != data.readInt()) ? UsbDevice.CREATOR.createFromParcel(data) : null);
                reply.writeNoException();
                reply.writeInt(id);
                return true;
            }
            if (code == TRANSACTION_releaseAll) {
                releaseAll();
                reply.writeNoException();
                return true;
            }
            int deviceKey = data.readInt();
            int result;
            switch (code) {
                case TRANSACTION_release:
                    release(deviceKey);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_setLuminance:
                    result = setLuminance(deviceKey, data.readInt());
                    break;
                case TRANSACTION_setSwitch:
                    result = setSwitch(deviceKey, 0 != data.readInt());
                    break;
                case TRANSACTION_setBackLightAuto:
                    result = setBackLightAuto(deviceKey, 0 != data.readInt());
                    break;
                case TRANSACTION_getLCDInfo:
                    LCDInfo info = getLCDInfo(deviceKey);
                    reply.writeNoException();
                    writeParcelable(reply, info);
                    return true;
                case TRANSACTION_startCaptureScreen:
                    int mode = data.readInt();
                    startCaptureScreen(deviceKey, mode, ICaptureScreenCallbackAIDL.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_stopCaptureScreen:
                    stopCaptureScreen(deviceKey);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_getCurrentDisplayMode:
                    result = getCurrentDisplayMode(deviceKey);
                    break;
                case TRANSACTION_setOledCalibration:
                case TRANSACTION_setDeviceParaOledCalibration:
                    int lh = data.readInt();
                    int lv = data.readInt();
                    int rh = data.readInt();
                    int rv = data.readInt();
                    byte[] calibration = data.createByteArray();
                    result = code == TRANSACTION_setOledCalibration
                            ? setOledCalibration(deviceKey, lh, lv, rh, rv, calibration)
                            : setDeviceParaOledCalibration(deviceKey, lh, lv, rh, rv, calibration);
                    break;
                default:
                    OledInfo oledInfo = getDeviceParaOledCalibration(deviceKey);
                    reply.writeNoException();
                    writeParcelable(reply, oledInfo);
                    return true;
            }
            reply.writeNoException();
            reply.writeInt(result);
            return true;
        }

        private static void writeParcelable(Parcel reply, Parcelable value) {
            if (value != null) {
                reply.writeInt(1);
                value.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
            } else {
                reply.writeInt(0);
            }
        }

        private static class Proxy implements ILCDServiceAIDL {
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

            private static Parcel request(int deviceKey) {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeInt(deviceKey);
                return data;
            }

            /**
             * Sends the request and returns the reply past its exception header; the caller reads
             * and recycles it.
             */
            private Parcel call(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    mRemote.transact(code, data, reply, 0);
                    reply.readException();
                    return reply;
                } catch (RemoteException | RuntimeException e) {
                    reply.recycle();
                    throw e;
                } finally {
                    data.recycle();
                }
            }

            private int callForInt(int code, Parcel data) throws RemoteException {
                Parcel reply = call(code, data);
                try {
                    return reply.readInt();
                } finally {
                    reply.recycle();
                }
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
                return callForInt(TRANSACTION_open, data);
            }

            @Override
            public void release(int deviceKey) throws RemoteException {
                call(TRANSACTION_release, request(deviceKey)).recycle();
            }

            @Override
            public void releaseAll() throws RemoteException {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                call(TRANSACTION_releaseAll, data).recycle();
            }

            @Override
            public int setLuminance(int deviceKey, int value) throws RemoteException {
                Parcel data = request(deviceKey);
                data.writeInt(value);
                return callForInt(TRANSACTION_setLuminance, data);
            }

            @Override
            public int setSwitch(int deviceKey, boolean value) throws RemoteException {
                Parcel data = request(deviceKey);
                data.writeInt(value ? 1 : 0);
                return callForInt(TRANSACTION_setSwitch, data);
            }

            @Override
            public int setBackLightAuto(int deviceKey, boolean value) throws RemoteException {
                Parcel data = request(deviceKey);
                data.writeInt(value ? 1 : 0);
                return callForInt(TRANSACTION_setBackLightAuto, data);
            }

            @Override
            public LCDInfo getLCDInfo(int deviceKey) throws RemoteException {
                Parcel reply = call(TRANSACTION_getLCDInfo, request(deviceKey));
                try {
                    return (0 != reply.readInt()) ? LCDInfo.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public void startCaptureScreen(int deviceKey, int mode, ICaptureScreenCallbackAIDL callback) throws RemoteException {
                Parcel data = request(deviceKey);
                data.writeInt(mode);
                data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                call(TRANSACTION_startCaptureScreen, data).recycle();
            }

            @Override
            public void stopCaptureScreen(int deviceKey) throws RemoteException {
                call(TRANSACTION_stopCaptureScreen, request(deviceKey)).recycle();
            }

            @Override
            public int getCurrentDisplayMode(int deviceKey) throws RemoteException {
                return callForInt(TRANSACTION_getCurrentDisplayMode, request(deviceKey));
            }

            private static Parcel calibration(int deviceKey, int lh, int lv, int rh, int rv, byte[] calibration) {
                Parcel data = request(deviceKey);
                data.writeInt(lh);
                data.writeInt(lv);
                data.writeInt(rh);
                data.writeInt(rv);
                data.writeByteArray(calibration);
                return data;
            }

            @Override
            public int setOledCalibration(int deviceKey, int lh, int lv, int rh, int rv, byte[] data) throws RemoteException {
                return callForInt(TRANSACTION_setOledCalibration, calibration(deviceKey, lh, lv, rh, rv, data));
            }

            @Override
            public int setDeviceParaOledCalibration(int deviceKey, int lh, int lv, int rh, int rv, byte[] data) throws RemoteException {
                return callForInt(TRANSACTION_setDeviceParaOledCalibration, calibration(deviceKey, lh, lv, rh, rv, data));
            }

            @Override
            public OledInfo getDeviceParaOledCalibration(int deviceKey) throws RemoteException {
                Parcel reply = call(TRANSACTION_getDeviceParaOledCalibration, request(deviceKey));
                try {
                    return (0 != reply.readInt()) ? OledInfo.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                }
            }
        }
    }
}
