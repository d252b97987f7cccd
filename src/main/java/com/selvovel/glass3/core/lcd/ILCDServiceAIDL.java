/*
 * Defines the cross-process calls of the glasses' display service and carries them over a binder.
 * A client turns the service's IBinder into the interface with Stub.asInterface, which gives a
 * Proxy when the service is in another process. The Proxy writes the interface token and each
 * argument into a pooled Parcel, transacts with the method's code, and reads back the exception
 * header and any result. On the service side, the Stub subclass gets the same parcel in
 * onTransact. It checks the token, reads the arguments in the order the Proxy wrote them, calls
 * the matching abstract method, and writes the header and the result. Nullable parcelables travel
 * behind a 1 or 0 flag int, booleans travel as 1 or 0, and the capture callback travels as a
 * binder.
 */
package com.selvovel.glass3.core.lcd;

import android.hardware.usb.UsbDevice;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.selvovel.glass3.library.lcd.LCDInfo;
import com.selvovel.glass3.library.lcd.OledInfo;

/**
 * Binder interface of the glasses' display service (LCDService): opening a pair's display, its
 * controls, and capturing a screen onto it. Both processes must agree on the descriptor, the
 * transaction codes and the order of arguments.
 */
public interface ILCDServiceAIDL extends IInterface {
    /**
     * Unlike the other calls, open names the display by a UsbDevice rather than an int deviceKey,
     * and that device travels as a nullable parcelable, so null is a valid argument.
     */
    int open(UsbDevice usbDevice) throws RemoteException;
    void release(int deviceKey) throws RemoteException;
    void releaseAll() throws RemoteException;
    int setLuminance(int deviceKey, int value) throws RemoteException;
    int setSwitch(int deviceKey, boolean value) throws RemoteException;
    int setBackLightAuto(int deviceKey, boolean value) throws RemoteException;
    LCDInfo getLCDInfo(int deviceKey) throws RemoteException;
    /**
     * The callback crosses processes as a binder, so the service ends up holding a reference
     * through which it can call back into the caller's process.
     */
    void startCaptureScreen(int deviceKey, int mode, ICaptureScreenCallbackAIDL callback) throws RemoteException;
    void stopCaptureScreen(int deviceKey) throws RemoteException;
    int getCurrentDisplayMode(int deviceKey) throws RemoteException;
    /**
     * The four line values and the reserve array go on the wire in exactly this order, and the
     * parcel carries no names, so reordering them without rebuilding the peer process swaps the
     * values silently.
     */
    int setOledCalibration(int deviceKey, int startStartLineLeft, int endStartLineLeft, int startStartLineRight, int endStartLineRight, byte[] reserve) throws RemoteException;
    int setDeviceParaOledCalibration(int deviceKey, int startStartLineLeft, int endStartLineLeft, int startStartLineRight, int endStartLineRight, byte[] reserve) throws RemoteException;
    OledInfo getDeviceParaOledCalibration(int deviceKey) throws RemoteException;

    abstract class Stub extends Binder implements ILCDServiceAIDL {

        /**
         * Written first into every request, checked by enforceInterface on arrival, and also the
         * answer to INTERFACE_TRANSACTION; both processes must use the identical string.
         */
        private static final String DESCRIPTOR = "com.selvovel.glass3.core.lcd.ILCDServiceAIDL";

        /**
         * Codes follow declaration order. Inserting a method shifts every later code and breaks
         * peers built with the old order.
         */
        public static final int TRANSACTION_open = IBinder.FIRST_CALL_TRANSACTION + 0;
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
            // Registers this object under DESCRIPTOR, so queryLocalInterface on it returns the
            // Stub itself and asInterface can skip the Proxy.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder yields null rather than a Proxy, so callers must check the result.
         */
        public static ILCDServiceAIDL asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // A caller in the same process gets the local object itself, with no parcel
            // marshalling.
            if (iin instanceof ILCDServiceAIDL) {
                return (ILCDServiceAIDL) iin;
            }
            // Any other binder is treated as remote, and each method call on the Proxy becomes one
            // transact.
            return new ILCDServiceAIDL.Stub.Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Remote calls arrive here on a thread of the process's binder pool, not the main thread,
         * so the abstract methods can run concurrently; the switch picks the method by code and
         * returns true once the reply is written.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    // Answers the platform's descriptor query with DESCRIPTOR; no arguments are
                    // read.
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_open: {
                    // Rejects a parcel whose interface token is not DESCRIPTOR, before any
                    // argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    // Mirrors Proxy.open: the flag int comes first, and the UsbDevice is
                    // unparcelled only when the flag is nonzero, so a caller that passed null
                    // reaches open with null.
                    int result = this.open(data.readInt() != 0 ? UsbDevice.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    // The result follows the no-exception header, matching the Proxy's
                    // readException and then readInt.
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_release: {
                    data.enforceInterface(DESCRIPTOR);
                    this.release(data.readInt());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_releaseAll: {
                    data.enforceInterface(DESCRIPTOR);
                    this.releaseAll();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setLuminance: {
                    data.enforceInterface(DESCRIPTOR);
                    // Java evaluates arguments left to right, so the first readInt is deviceKey
                    // and the second is value, the order Proxy.setLuminance wrote them.
                    int result = this.setLuminance(data.readInt(), data.readInt());
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_setSwitch: {
                    data.enforceInterface(DESCRIPTOR);
                    // Any nonzero int becomes true; the Proxy writes only 1 or 0.
                    int result = this.setSwitch(data.readInt(), data.readInt() != 0);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_setBackLightAuto: {
                    data.enforceInterface(DESCRIPTOR);
                    int result = this.setBackLightAuto(data.readInt(), data.readInt() != 0);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_getLCDInfo: {
                    data.enforceInterface(DESCRIPTOR);
                    LCDInfo result = this.getLCDInfo(data.readInt());
                    reply.writeNoException();
                    // A null LCDInfo is sent as a lone 0, so the Proxy returns null instead of
                    // reading an object that is not there.
                    if (result != null) {
                        reply.writeInt(1);
                        // PARCELABLE_WRITE_RETURN_VALUE marks the write as a return value, which a
                        // parcelable may use to release what it no longer needs.
                        result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_startCaptureScreen: {
                    data.enforceInterface(DESCRIPTOR);
                    // The callback binder is unwrapped with the callback's own asInterface: a null
                    // binder gives a null callback, and a binder living in this process yields its
                    // local object.
                    this.startCaptureScreen(data.readInt(), data.readInt(), ICaptureScreenCallbackAIDL.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_stopCaptureScreen: {
                    data.enforceInterface(DESCRIPTOR);
                    this.stopCaptureScreen(data.readInt());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getCurrentDisplayMode: {
                    data.enforceInterface(DESCRIPTOR);
                    int result = this.getCurrentDisplayMode(data.readInt());
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_setOledCalibration: {
                    data.enforceInterface(DESCRIPTOR);
                    // Five ints come first, deviceKey leading, then the reserve array;
                    // createByteArray returns null when the Proxy wrote a null array, so
                    // implementations may receive null.
                    int result = this.setOledCalibration(data.readInt(), data.readInt(), data.readInt(), data.readInt(), data.readInt(), data.createByteArray());
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_setDeviceParaOledCalibration: {
                    data.enforceInterface(DESCRIPTOR);
                    // Same wire layout as setOledCalibration under its own code, so the two calls
                    // differ only in which method they reach.
                    int result = this.setDeviceParaOledCalibration(data.readInt(), data.readInt(), data.readInt(), data.readInt(), data.readInt(), data.createByteArray());
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_getDeviceParaOledCalibration: {
                    data.enforceInterface(DESCRIPTOR);
                    // Returned the same way as getLCDInfo, behind a 1 or 0 flag.
                    OledInfo result = this.getDeviceParaOledCalibration(data.readInt());
                    reply.writeNoException();
                    if (result != null) {
                        reply.writeInt(1);
                        result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
            }
            // Codes not handled above go to Binder's own handling, which answers built-in codes
            // and returns false for unknown ones.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Holds only the final remote reference and creates fresh parcels on each call, so one
         * Proxy can serve calls from several threads.
         */
        public static class Proxy implements ILCDServiceAIDL {
            private final IBinder mRemote;

            public Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            /**
             * Not part of the interface; gives the same string the Stub checks.
             */
            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public int open(UsbDevice usbDevice) throws RemoteException {
                // Request and reply parcels come from the platform pool and go back to it in
                // finally, even when transact or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The 1 or 0 flag lets the Stub tell a null device from a written one.
                    if (usbDevice != null) {
                        data.writeInt(1);
                        // Flag 0, not PARCELABLE_WRITE_RETURN_VALUE, because this is an argument,
                        // not a return value.
                        usbDevice.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // Flag 0 makes the call synchronous: the calling thread blocks until the
                    // service has run open and filled the reply.
                    mRemote.transact(TRANSACTION_open, data, reply, 0);
                    // Rethrows an exception the service side wrote in place of the no-exception
                    // header; it must come before readInt, or the header would be read as the
                    // result.
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void release(int deviceKey) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // deviceKey is the only argument, and nothing but the header is read back.
                    data.writeInt(deviceKey);
                    mRemote.transact(TRANSACTION_release, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void releaseAll() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Carries the token alone, since releaseAll has no arguments.
                    mRemote.transact(TRANSACTION_releaseAll, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int setLuminance(int deviceKey, int value) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(deviceKey);
                    // Written in the order the Stub reads them: deviceKey, then value.
                    data.writeInt(value);
                    mRemote.transact(TRANSACTION_setLuminance, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int setSwitch(int deviceKey, boolean value) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(deviceKey);
                    // Booleans travel as 1 or 0 ints.
                    data.writeInt(value ? 1 : 0);
                    mRemote.transact(TRANSACTION_setSwitch, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int setBackLightAuto(int deviceKey, boolean value) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(deviceKey);
                    data.writeInt(value ? 1 : 0);
                    mRemote.transact(TRANSACTION_setBackLightAuto, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public LCDInfo getLCDInfo(int deviceKey) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(deviceKey);
                    mRemote.transact(TRANSACTION_getLCDInfo, data, reply, 0);
                    reply.readException();
                    // The flag int decides whether an LCDInfo follows; 0 yields null, which the
                    // Stub writes for a null result.
                    return reply.readInt() != 0 ? LCDInfo.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void startCaptureScreen(int deviceKey, int mode, ICaptureScreenCallbackAIDL callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(deviceKey);
                    data.writeInt(mode);
                    // A null callback is sent as a null binder, which the Stub turns back into a
                    // null callback.
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(TRANSACTION_startCaptureScreen, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void stopCaptureScreen(int deviceKey) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(deviceKey);
                    // Returns nothing, yet still waits for the reply, so a service-side exception
                    // surfaces here through readException.
                    mRemote.transact(TRANSACTION_stopCaptureScreen, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getCurrentDisplayMode(int deviceKey) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(deviceKey);
                    mRemote.transact(TRANSACTION_getCurrentDisplayMode, data, reply, 0);
                    reply.readException();
                    // The mode comes back as a plain int, read after the exception header.
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int setOledCalibration(int deviceKey, int startStartLineLeft, int endStartLineLeft, int startStartLineRight, int endStartLineRight, byte[] reserve) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(deviceKey);
                    data.writeInt(startStartLineLeft);
                    data.writeInt(endStartLineLeft);
                    data.writeInt(startStartLineRight);
                    data.writeInt(endStartLineRight);
                    // writeByteArray accepts null and writes a length of -1, which the Stub's
                    // createByteArray turns back into null.
                    data.writeByteArray(reserve);
                    mRemote.transact(TRANSACTION_setOledCalibration, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int setDeviceParaOledCalibration(int deviceKey, int startStartLineLeft, int endStartLineLeft, int startStartLineRight, int endStartLineRight, byte[] reserve) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(deviceKey);
                    data.writeInt(startStartLineLeft);
                    data.writeInt(endStartLineLeft);
                    data.writeInt(startStartLineRight);
                    data.writeInt(endStartLineRight);
                    // Identical layout to setOledCalibration; only the transaction code differs.
                    data.writeByteArray(reserve);
                    mRemote.transact(TRANSACTION_setDeviceParaOledCalibration, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public OledInfo getDeviceParaOledCalibration(int deviceKey) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(deviceKey);
                    mRemote.transact(TRANSACTION_getDeviceParaOledCalibration, data, reply, 0);
                    reply.readException();
                    // Null when the service returned no OledInfo, which a 0 flag signals.
                    return reply.readInt() != 0 ? OledInfo.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
