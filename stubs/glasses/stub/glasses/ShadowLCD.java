package stub.glasses;

import com.selvovel.glass3.library.lcd.ISyncOledCalibrationCallback;
import com.selvovel.glass3.library.lcd.LCD;
import com.selvovel.glass3.library.lcd.LCDInfo;
import com.selvovel.glass3.library.lcd.SyncLCDInfoListener;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the glasses' lcd native library: the display of the plugged-in {@link Glasses},
 * which keeps what it is given (switch, luminance 0..255, automatic back light, display mode, the
 * OLED calibration) and the last frame it takes, 4 bytes a pixel.
 */
@Implements(LCD.class)
public class ShadowLCD {

    private static final AtomicLong handles = new AtomicLong();
    private static final Map<Long, Glasses> displays = new ConcurrentHashMap<>();

    /**
     * 0 when no glasses are plugged in.
     */
    @Implementation
    protected static long nativeCreate() {
        Glasses glasses = Glasses.plugged();
        if (glasses == null) {
            return 0;
        }
        long handle = handles.incrementAndGet();
        displays.put(handle, glasses);
        return handle;
    }

    @Implementation
    protected static void nativeLCDDestroy(long handle) {
        displays.remove(handle);
    }

    /**
     * The display's glasses while they are plugged in, or null.
     */
    private static Glasses display(long handle) {
        Glasses glasses = displays.get(handle);
        return glasses != null && glasses == Glasses.plugged() ? glasses : null;
    }

    @Implementation
    protected static void nativeLCDGetInfo(long handle, SyncLCDInfoListener listener) {
        Glasses glasses = display(handle);
        if (glasses != null) {
            synchronized (glasses) {
                listener.getLCDInfo(new LCDInfo(glasses.displayOn, glasses.backLightAuto, glasses.luminance, glasses.displayMode));
            }
        }
    }

    @Implementation
    protected static int nativeLCDSetSwitch(long handle, boolean on) {
        Glasses glasses = display(handle);
        if (glasses == null) {
            return -1;
        }
        synchronized (glasses) {
            glasses.displayOn = on;
        }
        return 0;
    }

    @Implementation
    protected static int nativeLCDBackLightAuto(long handle, boolean auto) {
        Glasses glasses = display(handle);
        if (glasses == null) {
            return -1;
        }
        synchronized (glasses) {
            glasses.backLightAuto = auto;
        }
        return 0;
    }

    @Implementation
    protected static int nativeLCDSetLuminance(long handle, int luminance) {
        Glasses glasses = display(handle);
        if (glasses == null || luminance < 0 || luminance > 255) {
            return -1;
        }
        synchronized (glasses) {
            glasses.luminance = luminance;
        }
        return 0;
    }

    @Implementation
    protected static int nativeLCDSetDisplayMode(long handle, int mode) {
        Glasses glasses = display(handle);
        if (glasses == null) {
            return -1;
        }
        synchronized (glasses) {
            glasses.displayMode = mode;
        }
        return 0;
    }

    /**
     * Takes width x height pixels from the buffer's start; -1 when it holds fewer.
     */
    @Implementation
    protected static int nativeLCDTransferStream(long handle, ByteBuffer buffer, int format, int width, int height) {
        Glasses glasses = display(handle);
        if (glasses == null || buffer.capacity() < width * height * 4) {
            return -1;
        }
        byte[] frame = new byte[width * height * 4];
        ByteBuffer pixels = buffer.duplicate();
        pixels.clear();
        pixels.get(frame);
        synchronized (glasses) {
            glasses.frame = frame;
            glasses.frameSize = width + "x" + height;
        }
        return 0;
    }

    /**
     * Moves the picture as the lens positions say until the glasses restart; nothing reads it back.
     */
    @Implementation
    protected static int nativeSetOledCalibration(long handle, int lh, int lv, int rh, int rv, byte[] reserve) {
        return display(handle) == null ? -1 : 0;
    }

    @Implementation
    protected static int nativeSetDeviceParaOledCalibration(long handle, int lh, int lv, int rh, int rv, byte[] reserve) {
        Glasses glasses = display(handle);
        if (glasses == null) {
            return -1;
        }
        synchronized (glasses) {
            glasses.calibration = new int[]{lh, lv, rh, rv};
            glasses.calibrationReserve = reserve == null ? new byte[0] : reserve.clone();
        }
        return 0;
    }

    /**
     * -1 while the parameters keep no calibration.
     */
    @Implementation
    protected static int nativeSyncDeviceParaOledCalibration(long handle, ISyncOledCalibrationCallback callback) {
        Glasses glasses = display(handle);
        if (glasses == null) {
            return -1;
        }
        int[] calibration;
        byte[] reserve;
        synchronized (glasses) {
            if (glasses.calibration == null) {
                return -1;
            }
            calibration = glasses.calibration;
            reserve = glasses.calibrationReserve.clone();
        }
        callback.onOledCalibrationCallback(calibration[0], calibration[1], calibration[2], calibration[3], reserve);
        return 0;
    }
}
