/*
 * Keeps one process-wide link to the camera and fans its events out to every CameraSession.
 * addSession gets the camera client and opens the camera; openCamera then sets the preview size
 * and connects, with previewConfig holding the requested size and whether a connect is pending.
 * Device status events reach statusListener and pass through the static notify helpers into the
 * dispatch methods, which loop over the session map; frames arrive through a frame callback by the
 * same helpers, and each session gets its own copy. Recording, surface and parameter calls act
 * only while the device reports connected, and releaseIfUnused drops the device and singleton once
 * the map is empty.
 */
package com.selvovel.glass3.platform.proxy.camera;

import android.view.Surface;
import android.view.View;

import com.selvovel.glass3.core.camera.client.CameraException;
import com.selvovel.glass3.core.camera.client.CameraStatusListener;
import com.selvovel.glass3.core.camera.client.ICameraClient;
import com.selvovel.glass3.core.camera.client.ICameraDevice;
import com.selvovel.glass3.core.camera.client.IFrameCallback;
import com.selvovel.glass3.core.camera.client.IRenderFrameCallback;
import com.selvovel.glass3.core.camera.client.PixelFormat;
import com.selvovel.glass3.core.camera.client.RecordAudioListener;
import com.selvovel.glass3.core.camera.client.RecordStatusListener;
import com.selvovel.glass3.library.camera.entity.CameraCapability;
import com.selvovel.glass3.library.camera.entity.RecordParameter;
import com.selvovel.glass3.library.camera.entity.Size;
import com.selvovel.glass3.library.utils.YuvFormat;
import com.selvovel.glass3.platform.IGlass3Device;
import com.selvovel.glass3.platform.SelvoVelGlass3SDK;
import com.selvovel.glxss.common.exception.BaseException;
import app.util.Logger2;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CameraProxy implements ICameraSession {


    /**
     * Fetched from the SDK on the first connectDevice call and kept for later ones.
     */
    private ICameraClient client;
    /**
     * Replaced by a new openCamera result whenever connectDevice finds it null or not opened.
     */
    private ICameraDevice cameraDevice;

    /**
     * Sessions keyed by their hashCode; iteration over this concurrent map does not throw when
     * sessions are added or removed meanwhile, and may or may not see those changes.
     */
    private ConcurrentHashMap<Integer, CameraSession> sessions = new ConcurrentHashMap<>();

    /**
     * Null until connectDevice first opens the camera, and renewed with a zero size on each fresh
     * open.
     */
    private PreviewConfig previewConfig;

    /**
     * volatile so the unlocked first check in getInstance sees a fully built proxy.
     */
    private static volatile CameraProxy instance;
    private static Object lock = new Object();

    private CameraProxy() {
    }

    /**
     * The outer check skips the lock once an instance exists; the inner one keeps two racing
     * threads from each building a proxy. After releaseIfUnused clears instance, the next call
     * builds a new proxy.
     */
    public static CameraProxy getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new CameraProxy();
                }
            }
        }
        return instance;
    }

    private static final String TAG = "com.selvovel.glass3.platform.proxy.camera.a";


    /**
     * Like the other dispatch methods, skips sessions whose listener is null and calls the rest on
     * the thread that delivered the event.
     */
    private void dispatchCameraOpened() {
        for (Map.Entry<Integer, CameraSession> sessionEntry : sessions.entrySet()) {
            if (sessionEntry.getValue().mCameraSessionListener != null) {
                sessionEntry.getValue().mCameraSessionListener.onCameraOpened();
            }

        }

    }

    private void dispatchCameraConnected() {
        for (Map.Entry<Integer, CameraSession> sessionEntry : sessions.entrySet()) {
            if (sessionEntry.getValue().mCameraSessionListener != null) {
                sessionEntry.getValue().mCameraSessionListener.onCameraConnected();
            }
        }
    }

    private void dispatchCameraClosed() {
        for (Map.Entry<Integer, CameraSession> sessionEntry : sessions.entrySet()) {
            if (sessionEntry.getValue().mCameraSessionListener != null) {
                sessionEntry.getValue().mCameraSessionListener.onCameraClosed();
            }
        }
    }

    private void dispatchError(int code) {
        for (Map.Entry<Integer, CameraSession> sessionEntry : sessions.entrySet()) {
            if (sessionEntry.getValue().mCameraSessionListener != null) {
                sessionEntry.getValue().mCameraSessionListener.onError(code);
            }
        }
    }

    /**
     * Each session gets its own clone, so with three sessions one frame is copied three times and
     * no consumer sees another's changes to the array.
     */
    private void dispatchFrame(byte[] bytes) {
        for (Map.Entry<Integer, CameraSession> sessionEntry : sessions.entrySet()) {
            if (sessionEntry.getValue().mCallBack != null) {
                sessionEntry.getValue().mCallBack.onFrame(bytes.clone());
            }
        }

    }

    private void dispatchResolutionChanged(int width, int height, int framerate) {
        for (Map.Entry<Integer, CameraSession> sessionEntry : sessions.entrySet()) {
            if (sessionEntry.getValue().mCameraSessionListener != null) {
                sessionEntry.getValue().mCameraSessionListener.onResolutionChanged(width, height, framerate);
            }
        }
    }

    /**
     * Passed to client.openCamera and forwards its events to all sessions. Connected, closed and
     * disconnected each clear the pending-connect flag so a later openCamera may connect again; a
     * disconnect is reported to sessions as a close.
     */
    private CameraStatusListener statusListener = new CameraStatusListener() {

        @Override
        public void onCameraOpened() {
            notifyCameraOpened(CameraProxy.this);
        }

        @Override
        public void onCameraConnected() {
            previewConfig.connecting = false;
            notifyCameraConnected(CameraProxy.this);

        }

        @Override
        public void onCameraClosed() {
            previewConfig.connecting = false;
            notifyCameraClosed(CameraProxy.this);
        }

        @Override
        public void onError(int code) {
            notifyError(CameraProxy.this, code);
        }

        @Override
        public void onCameraDisconnected() {
            previewConfig.connecting = false;
            notifyCameraClosed(CameraProxy.this);
        }


    };


    /**
     * Opens the camera if needed, then registers the session either way. A failed connect reports
     * -3 only to sessions already in the map, since this one is added afterwards, and clears the
     * pending-connect flag.
     */
    public synchronized void addSession(CameraSession session, IGlass3Device device) {
        try {
            connectDevice(device, session);
        } catch (BaseException e) {
            e.printStackTrace();
            dispatchError(-3);
            if (previewConfig != null) {
                previewConfig.connecting = false;
            }
        }

        // contains on ConcurrentHashMap tests values, so this checks whether this session object
        // is already registered.
        if (!sessions.contains(session)) {
            session.hashCode();
            sessions.put(session.hashCode(), session);
        }
    }

    /**
     * Null or unregistered sessions are ignored; removal uses hashCode, the same key addSession
     * used.
     */
    public synchronized void removeSession(CameraSession session) {
        if (session != null) {
            if (sessions.contains(session)) {
                session.hashCode();
                sessions.remove(session.hashCode());
            } else {
                session.hashCode();
            }
        }

    }

    /**
     * Keeps the first device ever passed and ignores later ones. When the camera is not open it
     * makes a zeroed PreviewConfig and opens the camera with statusListener, so the open event
     * reaches every session; when it is already open, only this session is told onCameraOpened,
     * since it missed the earlier broadcast. Without a client or device the session gets
     * onError(-2). Both session calls here need the session to have a listener.
     */
    private synchronized void connectDevice(IGlass3Device device, CameraSession session) throws BaseException {

        if (this.device == null) {
            this.device = device;
        }
        if (this.client == null) {
            SelvoVelGlass3SDK sdk = SelvoVelGlass3SDK.getInstance();
            this.client = (ICameraClient) sdk.getGlass3Client(2);
        }

        if (client != null && this.device != null) {
            if (cameraDevice == null || !cameraDevice.isCameraOpened()) {
                // Created before opening so the status callbacks, which write
                // previewConfig.connecting, find a config.
                previewConfig = new PreviewConfig(0, 0, 0);
                cameraDevice = client.openCamera(this.device, statusListener);
            } else {
                session.mCameraSessionListener.onCameraOpened();
            }

        } else {
            session.mCameraSessionListener.onError(-2);
        }
    }

    /**
     * Releases the camera device and the shared instance once no session is registered.
     */
    public synchronized void releaseIfUnused() {
        // Runs only when no session is left; clearing instance makes the next getInstance build a
        // proxy with fresh client and device fields, while sessions still holding this object keep
        // their reference.
        if (sessions.isEmpty()) {
            if (cameraDevice != null) {
                cameraDevice.release();
            }
            instance = null;
        } else {
            for (Map.Entry<Integer, CameraSession> sessionEntry : sessions.entrySet()) {
                if (sessionEntry.getValue().mCameraSessionListener != null) {
                }
            }
        }
    }


    public boolean isCameraOpened() {
        return cameraDevice != null && cameraDevice.isCameraOpened();
    }

    /**
     * Connected means the device reports connected, which openCamera requests after opening;
     * opened alone does not count.
     */
    public boolean isCameraConnected() {

        return isDeviceConnected();
    }

    private boolean isDeviceConnected() {
        return cameraDevice != null
                && cameraDevice.isCameraConnected();
    }

    public CameraCapability getCameraCapability() throws CameraException {

        return cameraDevice.getCameraCapability();
    }

    /**
     * Returns null when the camera is not opened or the query throws; the error is logged, not
     * passed on.
     */
    public List<Size> getSupportedPreviewSizeList() {
        if (isCameraOpened()) {
            try {
                return cameraDevice.getSupportedPreviewSizeList();
            } catch (CameraException e) {
                e.printStackTrace();
                Logger2.error(TAG, e.toString());
            }
        }
        return null;
    }




    /**
     * Connects the device if there is no client or camera handle; if the device already reports
     * connected, tells this session the stored size; if a connect is pending, tells it the size
     * being connected and returns; otherwise records the requested size, sets an NV21 preview and
     * connects. For example, a first call with 1280, 720, 30 stores and connects; a second session
     * calling with 640, 480, 15 before onCameraConnected is told 1280, 720, 30.
     */
    public synchronized void openCamera(CameraSession session, IGlass3Device glass3Device, int width, int height, int frameRate) {
        if (client == null || cameraDevice == null) {
            try {
                connectDevice(glass3Device, session);
            } catch (BaseException e) {
                e.printStackTrace();
                dispatchError(-2);
                if (previewConfig != null) {
                    previewConfig.connecting = false;
                }
            }
        }

        if (isDeviceConnected()) {
            session.mCameraSessionListener.onCameraAlreadyConnected(previewConfig.width, previewConfig.height, previewConfig.frameRate);

        } else {
            PreviewConfig pc = previewConfig;

            // A pending connect is reported as connected, so sessions share one connect and one
            // preview size.
            if (pc != null && pc.connecting) {
                session.mCameraSessionListener.onCameraAlreadyConnected(pc.width, pc.height, pc.frameRate);
                return;
            }
            // Null only when connectDevice never had a client and device, so there is nothing to
            // connect.
            if (pc == null) {
                return;
            }
            // Set before connect() so a second openCamera during the attempt takes the branch
            // above; cleared by statusListener on connected, closed or disconnected, or below on
            // failure.
            previewConfig.connecting = true;
            if (cameraDevice != null) {
                try {
                    pc.width = width;
                    pc.height = height;
                    pc.frameRate = frameRate;
                    cameraDevice.setPreviewSize(width, height, PixelFormat.PIXEL_FORMAT_NV21);
                    cameraDevice.connect();
                } catch (CameraException e) {
                    e.printStackTrace();
                    dispatchError(-2);
                    previewConfig.connecting = false;
                }
            }

        }
    }

    /**
     * Returns -1 if a recording is already running and 0 otherwise, including when the device is
     * not connected and nothing was started.
     */
    public synchronized int startRecording(RecordStatusListener statusListener) throws CameraException {
        if (isDeviceConnected()) {
            if (cameraDevice.isRecording()) {
                return -1;
            } else {
                cameraDevice.startRecording(statusListener);
            }
        }
        return 0;

    }

    public synchronized int startRecording() throws CameraException {
        if (isDeviceConnected()) {
            if (cameraDevice.isRecording()) {
                return -1;
            } else {
                cameraDevice.startRecording();
            }
        }
        return 0;
    }

    public int startRecordingWithAudio(RecordStatusListener statusListener, RecordAudioListener audioListener) throws CameraException {
        if (isDeviceConnected()) {
            if (cameraDevice.isRecording()) {
                return -1;
            } else {
                cameraDevice.startRecording(statusListener, audioListener);
            }
        }
        return 0;
    }

    public synchronized int startRecordingToFile(String path, RecordStatusListener statusListener) throws CameraException {
        if (isDeviceConnected()) {
            if (cameraDevice.isRecording()) {
                return -1;
            } else {
                cameraDevice.startRecording(path, statusListener);
            }
        }
        return 0;
    }

    public int startRecordingToFileWithAudio(String path, RecordStatusListener statusListener, RecordAudioListener audioListener) throws CameraException {
        if (isDeviceConnected()) {
            if (cameraDevice.isRecording()) {
                return -1;
            } else {
                cameraDevice.startRecording(path, statusListener, audioListener);
            }
        }
        return 0;
    }

    /**
     * Returns -1 only when the device is connected but not recording; 0 after stopping, when not
     * connected, or when the device throws, which is printed and swallowed.
     */
    public int stopRecording() {
        try {
            if (isDeviceConnected()) {
                if (cameraDevice.isRecording()) {
                    cameraDevice.stopRecording();
                } else {
                    return -1;
                }
            }
        } catch (CameraException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public boolean isRecording() {
        if (isDeviceConnected()) {
            try {
                return cameraDevice.isRecording();
            } catch (CameraException e) {
                e.printStackTrace();
                return false;
            }
        } else {
            return false;
        }
    }

    public void pauseRecording() {
        if (isDeviceConnected()) {
            try {
                cameraDevice.pauseRecording();
            } catch (CameraException e) {
                e.printStackTrace();
            }
        }
    }

    public void reStartRecording() {
        if (isDeviceConnected()) {
            try {
                cameraDevice.reStartRecording();
            } catch (CameraException e) {
                e.printStackTrace();
            }
        }
    }

    public synchronized void setFov(int fov) throws CameraException {

        if (isDeviceConnected()) {
            cameraDevice.setFov(fov);
        }
    }

    /**
     * Resizes with NV21 and passes the new values to every session listener; frameRate goes only
     * to the listeners. The device frame callback is then set again, but only if some session has
     * a frame consumer; a failure there is logged, not thrown.
     */
    public synchronized void changeResolution(int width, int height, int frameRate) throws CameraException {
        if (isDeviceConnected()) {
            cameraDevice.resize(width, height, PixelFormat.PIXEL_FORMAT_NV21);
            dispatchResolutionChanged(width, height, frameRate);
            boolean found = false;
            for (Map.Entry<Integer, CameraSession> sessionEntry : sessions.entrySet()) {
                if (sessionEntry.getValue().mFrameCallback != null) {
                    found = true;
                }
            }
            if (!found) {
                return;
            }
            try {

                cameraDevice.setFrameCallback(new IFrameCallback() {

                    @Override
                    public void onFrameAvailable(byte[] frame) {
                        notifyFrame(CameraProxy.this, frame);
                    }
                }, 5);


            } catch (CameraException e) {
                Logger2.error(TAG, "on setFrameCallback:" + e.toString()
                        );
            }
        }

    }

    /**
     * A null surface throws even when disconnected; a non-null one is ignored while the device is
     * not connected.
     */
    public synchronized void addSurface(Surface surface, boolean force) throws Exception {
        if (surface == null) {
            throw new Exception("surface is null");
        }
        if (isDeviceConnected()) {
            cameraDevice.addSurface(surface, force);
        }
    }

    public synchronized void removeSurface(Surface surface) throws Exception {
        if (surface == null) {
            throw new Exception("surface is null");
        }
        if (isDeviceConnected()) {
            cameraDevice.removeSurface(surface);
        }

    }

    /**
     * Reads the current record parameters, changes only the video bit rate and writes them back,
     * so other settings keep their values; device errors are printed and dropped.
     */
    public void setVideoBitRate(int bitrate) {
        if (isDeviceConnected()) {
            try {
                RecordParameter recordParameter = cameraDevice.getRecordParameter();
                recordParameter.setVideoBitRate(bitrate);
                cameraDevice.setRecordParameter(recordParameter);
            } catch (CameraException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Same read, change and write for the audio sample rate; nothing is written if the device
     * returns no parameters, and device errors propagate.
     */
    public void setAudioSampleRate(int audioSampleRate) throws CameraException {

        if (isDeviceConnected()) {
            RecordParameter recordParameter = cameraDevice.getRecordParameter();
            if (recordParameter != null) {
                recordParameter.setAudioSampleRate(audioSampleRate);
                cameraDevice.setRecordParameter(recordParameter);
            }
        }

    }

    public void setRecordParameter(RecordParameter param) throws CameraException {
        if (isDeviceConnected()) {
            if (param != null) {
                cameraDevice.setRecordParameter(param);
            }
        }
    }

    /**
     * Routes the device's frame output into dispatchFrame. Returns -4 when the device is not
     * connected and 0 otherwise, including when setFrameCallback throws, which is only logged.
     */
    public int registerFrameCallback() {

        try {
            if (!isCameraConnected()) {
                return -4;
            }
            cameraDevice.setFrameCallback(new IFrameCallback() {

                @Override
                public void onFrameAvailable(byte[] frame) {
                    notifyFrame(CameraProxy.this, frame);
                }
            }, 5);
        } catch (CameraException e) {
            Logger2.error(TAG, "on setFrameCallback:" + e.toString()
                    );
        }

        return 0;
    }

    public void startRenderCameraStream(View surface, IRenderFrameCallback renderFrameCallback, int renderFrameRate) throws CameraException {
        if (isCameraConnected()) {
            cameraDevice.startRenderCameraStream(surface, renderFrameCallback, YuvFormat.NV21);

        }

    }

    private IGlass3Device device;

    /**
     * These static helpers take the proxy explicitly and forward to its private dispatch methods;
     * statusListener and the frame callbacks call them with CameraProxy.this.
     */
    public static void notifyError(CameraProxy proxy, int code) {
        proxy.dispatchError(code);
    }

    public static void notifyCameraConnected(CameraProxy proxy) {
        proxy.dispatchCameraConnected();
    }

    public static void notifyCameraOpened(CameraProxy proxy) {
        proxy.dispatchCameraOpened();
    }

    public static void notifyFrame(CameraProxy proxy, byte[] bytes) {
        proxy.dispatchFrame(bytes);
    }

    public static void notifyCameraClosed(CameraProxy proxy) {
        proxy.dispatchCameraClosed();
    }

    /**
     * Returns the live shared config, not a copy, so changes by callers affect the state
     * openCamera relies on; null before the first open.
     */
    public static PreviewConfig getPreviewConfig(CameraProxy proxy) {
        return proxy.previewConfig;
    }
}
