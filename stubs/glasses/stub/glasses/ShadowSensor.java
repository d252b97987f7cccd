package stub.glasses;

import com.selvovel.glass3.library.sensor.Sensor;
import com.selvovel.glass3.library.sensor.SensorInfo;
import com.selvovel.glass3.library.sensor.SyncSensorListener;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the glasses' sensor native library: every 100 ms, each open Sensor of the plugged-in
 * {@link Glasses} with a listener and a switch mask gets a reading of the types in its mask (the
 * other types left unset), as the glasses' sensors give it lying still, level and facing magnetic
 * north in a lit room: gravity alone on the accelerometer, the earth's field, no rotation.
 */
@Implements(Sensor.class)
public class ShadowSensor {

    /**
     * The types the device has: 1, 2, 4, 8, 32, 64, 128.
     */
    private static final int TYPES = 239;
    private static final AtomicLong handles = new AtomicLong();
    private static final Map<Long, Open> sensors = new ConcurrentHashMap<>();
    private static ScheduledExecutorService device;

    private static final class Open {
        volatile int mask;
        volatile SyncSensorListener listener;
    }

    /**
     * 0 when no glasses are plugged in.
     */
    @Implementation
    protected static synchronized long nativeCreate() {
        if (Glasses.plugged() == null) {
            return 0;
        }
        if (device == null) {
            device = Executors.newSingleThreadScheduledExecutor(runnable -> {
                Thread thread = new Thread(runnable, "glasses sensors");
                thread.setDaemon(true);
                return thread;
            });
            device.scheduleAtFixedRate(ShadowSensor::send, 100, 100, TimeUnit.MILLISECONDS);
        }
        long handle = handles.incrementAndGet();
        sensors.put(handle, new Open());
        return handle;
    }

    @Implementation
    protected static int nativeGetSwitch(long nativePtr) {
        Open open = sensors.get(nativePtr);
        return open == null ? 0 : open.mask;
    }

    /**
     * -1 for a mask with a bit of no type.
     */
    @Implementation
    protected static int nativeSetSwitch(long nativePtr, int mask) {
        Open open = sensors.get(nativePtr);
        if (open == null || (mask & ~TYPES) != 0) {
            return -1;
        }
        open.mask = mask;
        return 0;
    }

    @Implementation
    protected static void nativeSetSyncSensorListener(long nativePtr, SyncSensorListener listener) {
        Open open = sensors.get(nativePtr);
        if (open != null) {
            open.listener = listener;
        }
    }

    @Implementation
    protected static void nativeDestroy(long nativePtr) {
        sensors.remove(nativePtr);
    }

    private static void send() {
        for (Open open : sensors.values()) {
            SyncSensorListener listener = open.listener;
            int mask = open.mask;
            if (listener != null && mask != 0 && Glasses.plugged() != null) {
                listener.onSensorChanged(read(mask));
            }
        }
    }

    private static SensorInfo read(int mask) {
        SensorInfo info = new SensorInfo();
        info.mark = mask;
        if ((mask & 1) != 0) {
            info.acceleration = new float[]{0f, 0f, 9.81f};
            info.acceleration_status = 3;
        }
        if ((mask & 2) != 0) {
            info.gravity = new float[]{0f, 0f, 9.81f};
            info.gravity_status = 3;
        }
        if ((mask & 4) != 0) {
            // microtesla: north along y, pointing down into the earth
            info.magnetometer = new float[]{0f, 22f, -42f};
            info.magnetometer_status = 3;
        }
        if ((mask & 8) != 0) {
            info.gyroscope = new float[]{0f, 0f, 0f};
            info.gyroscope_status = 3;
        }
        if ((mask & 32) != 0) {
            info.temperature = 25f;
        }
        if ((mask & 64) != 0) {
            info.euler = new float[]{0f, 0f, 0f};
            info.orientation_status = 3;
        }
        if ((mask & 128) != 0) {
            info.light = 300f;
        }
        return info;
    }
}
