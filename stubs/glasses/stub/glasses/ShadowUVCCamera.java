/*
 * Robolectric runs these methods in place of UVCCamera's natives: each camera lives only as a
 * Camera record in a static map under a counter handle, and connected() makes the queries and
 * settings succeed only while its glasses are Glasses.plugged(). One shared daemon thread runs the
 * frame task of every camera that previews.
 */
package stub.glasses;

import android.graphics.Canvas;
import android.graphics.Color;
import android.view.Surface;

import com.selvovel.glass3.library.camera.IFrameCallback;
import com.selvovel.glass3.library.camera.ISyncCameraInfoListener;
import com.selvovel.glass3.library.camera.UVCCamera;
import com.selvovel.glass3.library.camera.entity.CameraAeData;
import com.selvovel.glass3.library.camera.entity.CameraAfData;
import com.selvovel.glass3.library.camera.entity.CameraCapability;
import com.selvovel.glass3.library.camera.entity.CameraExif;
import com.selvovel.glass3.library.camera.entity.CameraRoi;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Consumer;
import java.util.function.Function;

/**
 * Stand-in for the glasses' camera native libraries (selvovel_jpeg-turbo1500, selvovel_uvc,
 * selvovel_UVCCamera, which UVCCamera loads): the "VIDEO IN" camera of the plugged-in
 * {@link Glasses}. Connected over the glasses' node, it gives its sizes (MJPEG, type 6: 640x480,
 * 1280x720, 1920x1080; uncompressed, type 4: 640x480, 1280x720); while it previews, it makes frames
 * at the frame rate set, of the size set and in the pixel format of the frame callback (5 NV21,
 * 6 YV12, 7 I420: 1.5 bytes a pixel; 8 YUY2: 2; 9 RGBA: 4), a gradient that moves a step each
 * frame, and draws each on the preview and capture surfaces. It keeps the controls it is given:
 * AE, EC, antibanding, ROI, EV bias (-3..3), AE and AF locks, exposure; a focus area and a FOV
 * (60..90 degrees) it checks and drops.
 */
@Implements(UVCCamera.class)
public class ShadowUVCCamera {

    private static final String SIZES = "{\"formats\":[{\"type\":6,\"size\":[\"640x480\",\"1280x720\",\"1920x1080\"]},"
            + "{\"type\":4,\"size\":[\"640x480\",\"1280x720\"]}]}";
    private static final AtomicLong handles = new AtomicLong();
    private static final Map<Long, Camera> cameras = new ConcurrentHashMap<>();
    private static final ScheduledExecutorService device = Executors.newSingleThreadScheduledExecutor(runnable -> {
        Thread thread = new Thread(runnable, "glasses camera");
        thread.setDaemon(true);
        return thread;
    });

    /**
     * The state of one opened camera.
     */
    static final class Camera {
        Glasses glasses;
        int width;
        int height;
        int fps;
        volatile IFrameCallback frameCallback;
        volatile int pixelFormat;
        volatile Surface preview;
        volatile Surface capture;
        ScheduledFuture<?> previewing;
        long frames;
        int ae;
        int ec;
        int antibanding;
        int evBias;
        int aeLock;
        int afLock;
        CameraRoi roi = new CameraRoi(0, 0, 0, 0);
        CameraAeData exposure = new CameraAeData(0, 10000, 100);
    }

    @Implementation
    protected long nativeCreate() {
        long handle = handles.incrementAndGet();
        cameras.put(handle, new Camera());
        return handle;
    }

    @Implementation
    protected void nativeDestroy(long handle) {
        nativeStopPreview(handle);
        cameras.remove(handle);
    }

    /**
     * 0 when the glasses at the node are plugged in with their camera; -1 otherwise.
     */
    @Implementation
    protected int nativeConnect(long handle, int vendorId, int productId, int fd, int bus, int devNum, String usbfs) {
        Camera camera = cameras.get(handle);
        // The fd and usbfs arguments are ignored here, and no USB device is opened. The camera is
        // matched by its ids and bus/device node among the simulated Glasses only.
        Glasses glasses = Glasses.at(vendorId, productId, bus, devNum);
        if (camera == null || glasses == null || productId != glasses.appProductId) {
            return -1;
        }
        camera.glasses = glasses;
        return 0;
    }

    @Implementation
    protected static int nativeRelease(long handle) {
        Camera camera = cameras.get(handle);
        if (camera != null) {
            camera.glasses = null;
        }
        return 0;
    }

    /**
     * The camera while its glasses stay plugged in, or null.
     */
    private static Camera connected(long handle) {
        Camera camera = cameras.get(handle);
        return camera != null && camera.glasses != null && camera.glasses == Glasses.plugged() ? camera : null;
    }

    @Implementation
    protected static String nativeGetSupportedSize(long handle) {
        return connected(handle) != null ? SIZES : null;
    }

    @Implementation
    protected static int nativeOpen(long handle, int isPreview) {
        return connected(handle) != null ? 0 : -1;
    }

    @Implementation
    protected static int nativeClose(long handle, int isStopUvc) {
        nativeStopPreview(handle);
        return connected(handle) != null ? 0 : -1;
    }

    /**
     * -1 for a size that the format (0 uncompressed, 1 MJPEG) doesn't have.
     */
    @Implementation
    protected static int nativeSetPreviewSize(long handle, int width, int height, int minFps, int maxFps, int mode, float bandwidth) {
        Camera camera = connected(handle);
        String size = "\"" + width + "x" + height + "\"";
        int type = SIZES.indexOf("\"type\":4");
        boolean known = mode == 1 ? SIZES.substring(0, type).contains(size) : SIZES.substring(type).contains(size);
        if (camera == null || !known || maxFps <= 0) {
            return -1;
        }
        camera.width = width;
        camera.height = height;
        camera.fps = maxFps;
        return 0;
    }

    @Implementation
    protected static int nativeStartPreview(long handle) {
        Camera camera = connected(handle);
        if (camera == null || camera.width == 0) {
            return -1;
        }
        synchronized (camera) {
            if (camera.previewing == null) {
                camera.previewing = device.scheduleAtFixedRate(() -> frame(camera), 0, 1000 / camera.fps, TimeUnit.MILLISECONDS);
            }
        }
        return 0;
    }

    @Implementation
    protected static int nativeStopPreview(long handle) {
        Camera camera = cameras.get(handle);
        if (camera != null) {
            synchronized (camera) {
                if (camera.previewing != null) {
                    camera.previewing.cancel(false);
                    camera.previewing = null;
                }
            }
        }
        return 0;
    }

    @Implementation
    protected static int nativeSetFrameCallback(long handle, IFrameCallback callback, int pixelFormat) {
        Camera camera = cameras.get(handle);
        if (camera == null) {
            return -1;
        }
        camera.pixelFormat = pixelFormat;
        camera.frameCallback = callback;
        return 0;
    }

    @Implementation
    protected static int nativeSetPreviewDisplay(long handle, Surface surface) {
        Camera camera = cameras.get(handle);
        if (camera == null) {
            return -1;
        }
        camera.preview = surface;
        return 0;
    }

    @Implementation
    protected static int nativeSetCaptureDisplay(long handle, Surface surface) {
        Camera camera = cameras.get(handle);
        if (camera == null) {
            return -1;
        }
        camera.capture = surface;
        return 0;
    }

    /**
     * One frame: to the frame callback, and drawn on the surfaces.
     */
    private static void frame(Camera camera) {
        if (camera.glasses != Glasses.plugged()) {
            return;
        }
        long number = camera.frames++;
        IFrameCallback callback = camera.frameCallback;
        if (callback != null) {
            callback.onFrame(ByteBuffer.wrap(pixels(camera.width, camera.height, camera.pixelFormat, number)));
        }
        for (Surface surface : new Surface[]{camera.preview, camera.capture}) {
            if (surface != null && surface.isValid()) {
                Canvas canvas = surface.lockCanvas(null);
                canvas.drawColor(Color.rgb((int) number & 0xff, 128, 128));
                surface.unlockCanvasAndPost(canvas);
            }
        }
    }

    /**
     * A frame: each byte of the picture (the luma, or every byte for YUY2 and RGBA) is x + y + the
     * frame's number; chroma is grey (128).
     */
    static byte[] pixels(int width, int height, int pixelFormat, long number) {
        int bytesPerPixel2 = pixelFormat == 9 ? 8 : pixelFormat == 8 ? 4 : 3;
        byte[] frame = new byte[width * height * bytesPerPixel2 / 2];
        int picture = pixelFormat == 8 || pixelFormat == 9 ? frame.length : width * height;
        int rowBytes = picture / height;
        for (int i = 0; i < frame.length; i++) {
            frame[i] = (byte) (i < picture ? i % rowBytes + i / rowBytes + number : 128);
        }
        return frame;
    }

    private static void report(long handle, ISyncCameraInfoListener listener, Function<Camera, Object> value) {
        Camera camera = connected(handle);
        if (camera != null) {
            listener.onCameraInfo(value.apply(camera));
        }
    }

    private static int set(long handle, Consumer<Camera> change) {
        Camera camera = connected(handle);
        if (camera == null) {
            return -1;
        }
        synchronized (camera) {
            change.accept(camera);
        }
        return 0;
    }

    @Implementation
    protected static void nativeGetAe(long handle, ISyncCameraInfoListener listener) {
        report(handle, listener, camera -> camera.ae);
    }

    @Implementation
    protected static int nativeSetAe(long handle, int ae) {
        return set(handle, camera -> camera.ae = ae);
    }

    @Implementation
    protected static void nativeGetEc(long handle, ISyncCameraInfoListener listener) {
        report(handle, listener, camera -> camera.ec);
    }

    @Implementation
    protected static int nativeSetEc(long handle, int ec) {
        return set(handle, camera -> camera.ec = ec);
    }

    @Implementation
    protected static void nativeGetAntibanding(long handle, ISyncCameraInfoListener listener) {
        report(handle, listener, camera -> camera.antibanding);
    }

    @Implementation
    protected static int nativeSetAntibanding(long handle, int antibanding) {
        return set(handle, camera -> camera.antibanding = antibanding);
    }

    @Implementation
    protected static void nativeGetRoi(long handle, ISyncCameraInfoListener listener) {
        report(handle, listener, camera -> camera.roi);
    }

    @Implementation
    protected static int nativeSetRoi(long handle, CameraRoi roi) {
        return roi == null ? -1 : set(handle, camera -> camera.roi = roi);
    }

    @Implementation
    protected static int nativeGetEvBias(long handle) {
        Camera camera = connected(handle);
        return camera != null ? camera.evBias : -1;
    }

    /**
     * -1 outside -3..3.
     */
    @Implementation
    protected static int nativeSetEvBias(long handle, int evBias) {
        return evBias < -3 || evBias > 3 ? -1 : set(handle, camera -> camera.evBias = evBias);
    }

    @Implementation
    protected static int nativeGetAeLock(long handle) {
        Camera camera = connected(handle);
        return camera != null ? camera.aeLock : -1;
    }

    @Implementation
    protected static int nativeSetAeLock(long handle, int aeLock) {
        return set(handle, camera -> camera.aeLock = aeLock);
    }

    @Implementation
    protected static int nativeGetAfLock(long handle) {
        Camera camera = connected(handle);
        return camera != null ? camera.afLock : -1;
    }

    @Implementation
    protected static int nativeSetAfLock(long handle, int afLock) {
        return set(handle, camera -> camera.afLock = afLock);
    }

    @Implementation
    protected static CameraAeData nativeGetAutoExposure(long handle) {
        Camera camera = connected(handle);
        return camera != null ? camera.exposure : null;
    }

    @Implementation
    protected static int nativeSetAutoExposure(long handle, CameraAeData exposure) {
        return exposure == null ? -1 : set(handle, camera -> camera.exposure = exposure);
    }

    /**
     * The last frame's exposure: its time, and the ISO of its gain (gain 100 is ISO 100).
     */
    @Implementation
    protected static CameraExif nativeGetExif(long handle) {
        Camera camera = connected(handle);
        return camera != null ? new CameraExif(camera.exposure.exposureTime, camera.exposure.gain) : null;
    }

    @Implementation
    protected static int nativeSetConfigCaf(long handle, CameraAfData focus) {
        return focus == null ? -1 : set(handle, camera -> { });
    }

    @Implementation
    protected static int nativeStartCaf(long handle) {
        return set(handle, camera -> { });
    }

    @Implementation
    protected static int nativeStopCaf(long handle) {
        return set(handle, camera -> { });
    }

    @Implementation
    protected static int nativeStartSaf(long handle, CameraAfData focus) {
        return focus == null ? -1 : set(handle, camera -> { });
    }

    @Implementation
    protected static int nativeStopAf(long handle, int step) {
        return set(handle, camera -> { });
    }

    /**
     * -1 outside 60..90 degrees.
     */
    @Implementation
    protected static int nativeSetFov(long handle, int fov) {
        return fov < 60 || fov > 90 ? -1 : set(handle, camera -> { });
    }

    @Implementation
    protected static CameraCapability nativeGetCameraCapability(long handle) {
        return connected(handle) != null ? new CameraCapability(-3, 3, 60, 90, 1) : null;
    }
}
