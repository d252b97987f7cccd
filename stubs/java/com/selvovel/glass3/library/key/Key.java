package com.selvovel.glass3.library.key;

/**
 * Stand-in for the glasses' key library (a device's code that isn't here): the Java side of its
 * native library "key", whose natives are the device's (under the host, the glasses' stand-in in
 * stubs/glasses). A Key tells its listener of each event of the glasses' key: a KeyInfo of the
 * key's number and status (2 click, 3 double click, 4 long press).
 */
public class Key {

    static {
        System.loadLibrary("key");
    }

    private long nativePtr;

    public Key() {
        nativePtr = nativeCreate();
    }

    /**
     * A null listener stops the events.
     */
    public synchronized void setSyncKeyListener(SyncKeyListener listener) {
        if (nativePtr != 0) {
            nativeSetSyncKeyListener(nativePtr, listener);
        }
    }

    public synchronized void destroy() {
        if (nativePtr != 0) {
            nativeDestroy(nativePtr);
            nativePtr = 0;
        }
    }

    private static native long nativeCreate();

    private static native void nativeSetSyncKeyListener(long nativePtr, SyncKeyListener listener);

    private static native void nativeDestroy(long nativePtr);
}
