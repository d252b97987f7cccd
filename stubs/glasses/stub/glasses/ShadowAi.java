package stub.glasses;

import com.selvovel.glass3.library.ai.Ai;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the glasses' AI native library: detectors that run on the plugged-in
 * {@link Glasses}. A model is text, one "label=level" line a class, level a brightness 0..255; a
 * started detector takes a frame, finds the label whose level is nearest the frame's mean byte, and
 * the glasses send the result on their command channel: service id the high byte of the
 * detector's service type (the result type), then its low byte, AI service type 1 (a detection),
 * and the label. A paused or stopped detector takes no frames (-1).
 */
@Implements(Ai.class)
public class ShadowAi {

    private static final AtomicLong handles = new AtomicLong();
    private static final Map<Long, Detector> detectors = new ConcurrentHashMap<>();

    private static final class Detector {
        final int serviceType;
        String[] labels;
        int[] levels;
        volatile boolean running;

        Detector(int serviceType) {
            this.serviceType = serviceType;
        }
    }

    /**
     * 0 when no glasses are plugged in.
     */
    @Implementation
    protected static long nativeCreate(int serviceType) {
        if (Glasses.plugged() == null) {
            return 0;
        }
        long handle = handles.incrementAndGet();
        detectors.put(handle, new Detector(serviceType));
        return handle;
    }

    @Implementation
    protected static void nativeDestroy(long handle) {
        detectors.remove(handle);
    }

    /**
     * -1 for a model without a "label=level" line.
     */
    @Implementation
    protected static int nativeLoadModel(long handle, byte[] data, int length) {
        Detector detector = detectors.get(handle);
        String[] lines = new String(data, 0, length, StandardCharsets.UTF_8).trim().split("\n");
        if (detector == null || !lines[0].contains("=")) {
            return -1;
        }
        String[] labels = new String[lines.length];
        int[] levels = new int[lines.length];
        for (int i = 0; i < lines.length; i++) {
            String[] parts = lines[i].split("=");
            labels[i] = parts[0].trim();
            levels[i] = Integer.parseInt(parts[1].trim());
        }
        detector.labels = labels;
        detector.levels = levels;
        return 0;
    }

    /**
     * -1 without a model.
     */
    @Implementation
    protected static int nativeStart(long handle) {
        return run(handle, true, true);
    }

    @Implementation
    protected static int nativeStop(long handle) {
        return run(handle, false, false);
    }

    @Implementation
    protected static int nativePause(long handle) {
        return run(handle, false, true);
    }

    @Implementation
    protected static int nativeResume(long handle) {
        return run(handle, true, true);
    }

    private static int run(long handle, boolean running, boolean needsModel) {
        Detector detector = detectors.get(handle);
        if (detector == null || needsModel && detector.labels == null) {
            return -1;
        }
        detector.running = running;
        return 0;
    }

    @Implementation
    protected static int nativeDetectFromFrame(long handle, byte[] data, int length) {
        Detector detector = detectors.get(handle);
        if (detector == null || !detector.running || length <= 0) {
            return -1;
        }
        long sum = 0;
        for (int i = 0; i < length; i++) {
            sum += data[i] & 0xff;
        }
        long mean = sum / length;
        int best = 0;
        for (int i = 1; i < detector.levels.length; i++) {
            if (Math.abs(detector.levels[i] - mean) < Math.abs(detector.levels[best] - mean)) {
                best = i;
            }
        }
        byte[] label = detector.labels[best].getBytes(StandardCharsets.UTF_8);
        byte[] result = new byte[label.length + 2];
        result[0] = (byte) detector.serviceType;
        result[1] = 1;
        System.arraycopy(label, 0, result, 2, label.length);
        return ShadowCommandProxy.send((detector.serviceType >> 8) & 0xff, result) ? 0 : -1;
    }
}
