package com.selvovel.glass3.library.sensor;

/**
 * Stand-in for the glasses' sensor library (a device's code that isn't here): the Java side of its
 * native library "sensor", whose natives are the device's (under the host, the glasses' stand-in
 * in stubs/glasses). The switch is a mask of SensorType bits; while it has any, the device sends
 * readings of those types to the listener.
 */
public class Sensor {

    static {
        System.loadLibrary("sensor");
    }

    private long nativePtr;

    public Sensor() {
        nativePtr = nativeCreate();
    }

    /**
     * @return the mask of switched-on types, 0 after destroy
     */
    public synchronized int getSwitch() {
        return nativePtr != 0 ? nativeGetSwitch(nativePtr) : 0;
    }

    /**
     * @return 0 when the device takes the mask, -1 after destroy
     */
    public synchronized int setSwitch(int mask) {
        return nativePtr != 0 ? nativeSetSwitch(nativePtr, mask) : -1;
    }

    /**
     * A null listener stops the readings.
     */
    public synchronized void setSyncSensorListener(SyncSensorListener listener) {
        if (nativePtr != 0) {
            nativeSetSyncSensorListener(nativePtr, listener);
        }
    }

    public synchronized void destroy() {
        if (nativePtr != 0) {
            nativeDestroy(nativePtr);
            nativePtr = 0;
        }
    }

    private static native long nativeCreate();

    private static native int nativeGetSwitch(long nativePtr);

    private static native int nativeSetSwitch(long nativePtr, int mask);

    private static native void nativeSetSyncSensorListener(long nativePtr, SyncSensorListener listener);

    private static native void nativeDestroy(long nativePtr);
}
