package stub.glasses;

import com.selvovel.glass3.library.boot.ISyncDeviceInfoCallback;
import com.selvovel.glass3.library.boot.ISyncFirmwareInfoCallback;
import com.selvovel.glass3.library.proxy.CommandProxy;
import com.selvovel.glass3.library.proxy.IDataCallback;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.ByteBuffer;

/**
 * Stand-in for the glasses' command-proxy native library (with selvovel_usb100, common and data,
 * which CommandProxy loads): the command channel to the plugged-in {@link Glasses} in their
 * application mode, answering from their state. One channel at a time, as the natives are static.
 */
@Implements(CommandProxy.class)
public class ShadowCommandProxy {

    private static Glasses open;
    private static volatile IDataCallback dataCallback;

    /**
     * The channel's glasses while they are still plugged in, or null.
     */
    private static Glasses channel() {
        Glasses glasses = open;
        return glasses != null && glasses == Glasses.plugged() && glasses.commandOpen ? glasses : null;
    }

    @Implementation
    protected static int nativeSetDataCallback(IDataCallback callback) {
        dataCallback = callback;
        return 0;
    }

    /**
     * The glasses send data for a service on the open channel; false when nobody takes it.
     */
    static boolean send(int serviceId, byte[] data) {
        IDataCallback callback = dataCallback;
        if (channel() == null || callback == null) {
            return false;
        }
        callback.updateData(serviceId, ByteBuffer.wrap(data));
        return true;
    }

    /**
     * Opens the channel to the glasses at node bus/device with these ids; -1 when they aren't there.
     */
    @Implementation
    protected static int nativeCommandProxyInit(int vendorId, int productId, int fd, int bus, int device, String usbfs) {
        Glasses glasses = Glasses.at(vendorId, productId, bus, device);
        if (glasses == null || productId != glasses.appProductId) {
            return -1;
        }
        glasses.commandOpen = true;
        open = glasses;
        return 0;
    }

    @Implementation
    protected static void nativeCommandProxyDestroy() {
        if (open != null) {
            open.commandOpen = false;
            open = null;
        }
    }

    /**
     * Replaces the glasses' SN record with the first len bytes (64 at most).
     */
    @Implementation
    protected static int nativeSetSNInfo(byte[] bytes, int len) {
        Glasses glasses = channel();
        if (glasses == null || len < 0 || len > glasses.record.length || len > bytes.length) {
            return -1;
        }
        synchronized (glasses) {
            java.util.Arrays.fill(glasses.record, (byte) 0);
            System.arraycopy(bytes, 0, glasses.record, 0, len);
        }
        return 0;
    }

    @Implementation
    protected static byte[] nativeSyncSNInfo() {
        Glasses glasses = channel();
        if (glasses == null) {
            return null;
        }
        synchronized (glasses) {
            return glasses.record.clone();
        }
    }

    @Implementation
    protected static int nativeSyncDeviceInfo(ISyncDeviceInfoCallback callback) {
        byte[] record = nativeSyncSNInfo();
        if (record == null) {
            return -1;
        }
        callback.onDeviceInfoCallback(record);
        return 0;
    }

    @Implementation
    protected static int nativeSyncFirmwareInfo(ISyncFirmwareInfoCallback callback) {
        Glasses glasses = channel();
        if (glasses == null) {
            return -1;
        }
        String firmware;
        long time;
        synchronized (glasses) {
            firmware = glasses.firmware;
            time = glasses.firmwareTime;
        }
        callback.onFirmwareInfoCallback(0, firmware, time);
        return 0;
    }

    /**
     * The glasses restart in their bootloader; -1 for glasses that have none.
     */
    @Implementation
    protected static int nativeEnterBootloader() {
        Glasses glasses = channel();
        if (glasses == null || glasses.bootProductId == 0) {
            return -1;
        }
        glasses.reenumerate(Glasses.VENDOR, glasses.bootProductId);
        return 0;
    }
}
