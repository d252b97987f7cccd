/*
 * Keeps each display setting in public static fields that tests can read, and answers queries from
 * them. Each streamed frame is copied from position zero up to the buffer's limit, whatever the
 * caller's position, and counted. No method uses the handle argument, so all LCD objects share
 * this one state.
 */
package stub.glasses;

import com.selvovel.glass3.library.lcd.ISyncOledCalibrationCallback;
import com.selvovel.glass3.library.lcd.LCD;
import com.selvovel.glass3.library.lcd.LCDInfo;
import com.selvovel.glass3.library.lcd.SyncLCDInfoListener;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.ByteBuffer;

/**
 * Stand-in for the glasses' display native library (lcd, which LCD loads): the display of the
 * plugged-in {@link Glasses}. It keeps what it is set (switch, automatic back light, luminance,
 * display mode, calibration) and the last frame it is given with its size.
 */
@Implements(LCD.class)
public class ShadowLCD {

    public static boolean on;
    public static boolean backLightAuto;
    public static int level;
    public static int mode = -1;
    public static int[] calibration = new int[4];
    public static byte[] frame;
    public static int frameWidth;
    public static int frameHeight;
    public static int frames;

    /** A handle while glasses are plugged in, else 0. */
    @Implementation
    protected static long nativeCreate() {
        return Glasses.plugged() != null ? 1 : 0;
    }

    @Implementation
    protected static void nativeLCDDestroy(long pointer) {
        on = false;
    }

    @Implementation
    protected static void nativeLCDGetInfo(long pointer, SyncLCDInfoListener listener) {
        listener.getLCDInfo(new LCDInfo(on, backLightAuto, level, mode));
    }

    @Implementation
    protected static int nativeLCDSetSwitch(long pointer, boolean switchState) {
        on = switchState;
        return 0;
    }

    @Implementation
    protected static int nativeLCDBackLightAuto(long pointer, boolean auto) {
        backLightAuto = auto;
        return 0;
    }

    @Implementation
    protected static int nativeLCDSetLuminance(long pointer, int value) {
        level = value;
        return 0;
    }

    @Implementation
    protected static int nativeLCDSetDisplayMode(long pointer, int value) {
        mode = value;
        return 0;
    }

    @Implementation
    protected static int nativeLCDTransferStream(long pointer, ByteBuffer buffer, int format, int width, int height) {
        ByteBuffer view = buffer.duplicate();
        view.rewind();
        byte[] copy = new byte[view.remaining()];
        view.get(copy);
        frame = copy;
        frameWidth = width;
        frameHeight = height;
        frames++;
        return 0;
    }

    @Implementation
    protected static int nativeSetOledCalibration(long pointer, int lh, int lv, int rh, int rv, byte[] reserve) {
        calibration = new int[]{lh, lv, rh, rv};
        return 0;
    }

    @Implementation
    protected static int nativeSetDeviceParaOledCalibration(long pointer, int lh, int lv, int rh, int rv, byte[] reserve) {
        return nativeSetOledCalibration(pointer, lh, lv, rh, rv, reserve);
    }

    @Implementation
    protected static int nativeSyncDeviceParaOledCalibration(long pointer, ISyncOledCalibrationCallback callback) {
        callback.onOledCalibrationCallback(calibration[0], calibration[1], calibration[2], calibration[3], new byte[0]);
        return 0;
    }
}
