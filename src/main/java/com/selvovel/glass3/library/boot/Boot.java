/*
 * Drives a USB-attached device's bootloader through static native calls that take no handle, so
 * each instance holds only two Java-side flags. initState becomes true when either init path
 * returns 0 or -202, and it gates serial-number, reboot, mode and upgrade calls. bootReady is set
 * only when bootForceDownloadInit returns exactly 0, and it gates the force download. The destroy
 * calls clear both flags and a reboot clears bootReady; gated calls then return -201. readSnCode
 * and bootWriteSnCode(String) turn the callback-based serial-number calls into waits of up to 500
 * ms.
 */
package com.selvovel.glass3.library.boot;

import android.text.TextUtils;

import app.util.Logger2;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.nio.charset.Charset;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class Boot {

    private static final String TAG = "Boot";

    static {
        System.loadLibrary("selvovel_usb100");
        System.loadLibrary("common");
        System.loadLibrary("data");
        System.loadLibrary("boot");
    }

    private final AtomicBoolean initState = new AtomicBoolean(false);

    private boolean bootReady;

    public Boot() {
    }

    public void bootDestroy() {
        initState.set(false);
        nativeBootDestroy();
        bootReady = false;
    }

    public void bootForceDownLoadDestroy() {
        initState.set(false);
        nativeBootForceDownLoadDestroy();
        bootReady = false;
    }

    /**
     * An exception thrown through the native call is logged and turned into -1, which counts as
     * failure.
     */
    public int bootForceDownloadInit(int usbMode, int busId, int vid, int pid, int serialNumber, String key) {
        int ret;
        try {
            ret = nativeForceDownloadInit(usbMode, busId, vid, pid, serialNumber, key);
        } catch (Exception e) {
            Logger2.errorWithThrowable("GLXSS_SDK", TAG, e);
            ret = -1;
        }
        // 0 表示成功，-202 表示已初始化
        initState.set(ret == 0 || ret == -202);
        if (!initState.get()) {
            Logger2.error(TAG, "open failed:result=" + ret);
        }
        // A result of -202 marks the instance as initialised but leaves bootReady unchanged.
        if ((ret == 0)) {
            bootReady = true;
        }
        return ret;
    }

    /**
     * Checks bootReady rather than initState, so it needs a force-download init that returned 0
     * and no reboot since.
     */
    public int bootForceDownloaderDownload(String exterPath, String itfPath) {
        if (!bootReady) {
            Logger2.error(TAG, "boot error not init");
            return -201;
        }
        return nativeForceDownload(exterPath, itfPath);
    }

    public final boolean bootIsInited() {
        return (initState.get());
    }

    public int bootReadSnCode(IBootSnCallback callback) {
        if (!initState.get()) {
            Logger2.error(TAG, "bootWriteSnCode-Boot not init ");
            // The callback is invoked synchronously with -201 and a null serial number before the
            // method returns, so callback must not be null.
            callback.onSnCallback(-201, null);
            return -201;
        }
        return nativeBootReadSn(callback);
    }

    public int bootReboot(int type) {
        if (!initState.get()) {
            Logger2.error(TAG, "bootReboot-boot not init ");
            return -201;
        }
        // bootReady is cleared before the native call while initState stays true, so serial-number
        // and upgrade calls still pass their check after a reboot.
        bootReady = false;
        return nativeBootReboot(type);
    }

    public int bootSyncDeviceInfo(ISyncFirmwareInfoCallback callback) {
        // No init check here; the call goes straight to native code.
        return nativeBootSyncInfo(callback);
    }

    public int bootUpgrade(boolean isLastPacket, byte[] data, @BootUpgradeType int type, IBootUpgradeCallback callback) {
        if (!initState.get()) {
            Logger2.error(TAG, "bootUpgrade-Boot not init ");
            return -201;
        }
        // The native side gets a continue flag: 1 while more packets follow, 0 for the last one.
        return nativeBootUpgrade(!isLastPacket ? 1 : 0, data, type, callback);
    }

    public int bootWriteSnCode(String snCode, IBootSnCallback callback) {
        if (!initState.get()) {
            Logger2.error(TAG, "bootWriteSnCode-Boot not init ");
            return -201;
        }
        // Sent as UTF-8 bytes with their byte count, which can exceed snCode.length() for
        // non-ASCII text.
        byte[] snCodes = snCode.getBytes(Charset.forName("UTF-8"));
        return nativeBootWriteSn(snCodes, snCodes.length, callback);
    }

    public int bootloaderInit(int usbMode, int busId, int vid, int pid, int serialNumber, String key) {
        int ret;
        try {
            ret = nativeBootInit(usbMode, busId, vid, pid, serialNumber, key);
        } catch (Exception e) {
            Logger2.errorWithThrowable("GLXSS_SDK", TAG, e);
            ret = -1;
        }
        // Same rule as the force-download path, but this path never sets bootReady.
        initState.set(ret == 0 || ret == -202);
        if (!initState.get()) {
            Logger2.error(TAG, "open failed:result=" + ret);
        }
        return ret;
    }

    public String readSnCode() {
        // The one-slot queue is cleared before each offer, so only the latest non-empty serial
        // number is kept, and null or empty values are ignored. When not initialised, the callback
        // gets null and nothing is queued. The poll then waits the full 500 ms and returns null.
        final ArrayBlockingQueue<String> snCodeQueue = new ArrayBlockingQueue<>(1);
        try {
            bootReadSnCode(new IBootSnCallback() {
                @Override
                public void onSnCallback(int result, String snCode) {
                    if (!TextUtils.isEmpty(snCode)) {
                        snCodeQueue.clear();
                        snCodeQueue.offer(snCode);
                    }
                }
            });
            return snCodeQueue.poll(500, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
            Logger2.errorWithThrowable(TAG, "readSnCode", e);
            return null;
        }
    }

    public int setEnterOtherMode(EnumBootModeType type) {
        if (!initState.get()) {
            Logger2.error(TAG, "bootReboot-boot not init ");
            return -201;
        }
        return nativeBootSetBoot(type.valueOf());
    }

    public String bootWriteSnCode(String snCode) {
        final ArrayBlockingQueue<String> snCodeQueue = new ArrayBlockingQueue<>(1);
        int result = bootWriteSnCode(snCode, new IBootSnCallback() {
            @Override
            public void onSnCallback(int result, String snCode) {
                snCodeQueue.clear();
                if (snCode != null) {
                    snCodeQueue.offer(snCode);
                }
            }
        });
        // Waits only when the native call returned 0; any other result, including -201 when not
        // initialised, returns null at once. A null serial number in the callback is not queued,
        // so the wait then ends in null after 500 ms.
        if (result == 0) {
            try {
                return snCodeQueue.poll(500, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                e.printStackTrace();
                return null;
            }
        } else {
            return null;
        }
    }

    private static final native void nativeBootDestroy();

    private static final native void nativeBootForceDownLoadDestroy();

    private static final native int nativeBootInit(
            int usbMode,
            int busId,
            int vid,
            int pid,
            int serialNumber,
            String bootCode);

    private static final native int nativeBootReadSn(IBootSnCallback callback);

    private static final native int nativeBootReboot(int bootMode);

    private static final native int nativeBootSetBoot(int type);

    private static final native int nativeBootSyncInfo(ISyncFirmwareInfoCallback callback);

    private static final native int nativeBootUpgrade(
            int continueFlag,
            byte[] data,
            int length,
            IBootUpgradeCallback callback);

    private static final native int nativeBootWriteSn(
            byte[] sn_code,
            int sn_len,
            IBootSnCallback callback);

    private static final native int nativeForceDownload(String externPath, String itfPath);

    private static final native int nativeForceDownloadInit(int usbMode, int busId, int vid, int pid, int serialNumber, String key);

    @Retention(RetentionPolicy.SOURCE)
    public @interface BootUpgradeType {
    }

    public enum EnumBootModeType {
        BOOT_MODE_TYPE_BOOT(0), BOOT_MODE_TYPE_APP(1);

        public int value;

        EnumBootModeType(int value) {
            this.value = value;
        }

        /**
         * An instance method returning the int code, distinct from the static valueOf(String) that
         * every enum has.
         */
        public int valueOf() {
            return value;
        }
    }
}
