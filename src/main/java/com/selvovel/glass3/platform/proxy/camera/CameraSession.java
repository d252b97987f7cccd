/*
 * Gives one client a handle on the shared CameraProxy: the listener constructor, or initCamera,
 * stores the listener and registers with the proxy, and most calls forward to it. Frames reach the
 * session through mCallBack, wait in a queue of at most 10 and go to mFrameCallback on a
 * FrameThread, so a slow consumer loses frames instead of holding up delivery to other sessions.
 * closeCamera or release unregisters the session, lets the proxy release the camera when no
 * session remains, and stops the thread.
 */
package com.selvovel.glass3.platform.proxy.camera;

import android.view.Surface;
import android.view.View;

import com.selvovel.glass3.core.camera.client.CameraException;
import com.selvovel.glass3.core.camera.client.IFrameCallback;
import com.selvovel.glass3.core.camera.client.IRenderFrameCallback;
import com.selvovel.glass3.core.camera.client.RecordAudioListener;
import com.selvovel.glass3.core.camera.client.RecordStatusListener;
import com.selvovel.glass3.library.camera.entity.CameraCapability;
import com.selvovel.glass3.library.camera.entity.RecordParameter;
import com.selvovel.glass3.library.camera.entity.Size;
import com.selvovel.glass3.platform.IGlass3Device;

import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;

public class CameraSession implements ICameraSession {

    /**
     * mCallBack offers into this queue without blocking; FrameThread takes from it.
     */
    private ArrayBlockingQueue<byte[]> frameQueue = new ArrayBlockingQueue<byte[]>(10);
    private FrameThread frameThread;

    /**
     * Leaves proxy null, so initCamera must run before any forwarding method.
     */
    public CameraSession() {
    }

    public CameraSession(IGlass3Device device, CameraSessionListener cameraSessionListener) {
        initCamera(device, cameraSessionListener);
    }

    private CameraProxy proxy;


    public void setFov(int fov) {

        try {
            proxy.setFov(fov);
        } catch (CameraException e) {
            e.printStackTrace();
        }

    }

    /**
     * Hands queued frames to the frame callback on its own thread.
     */
    public class FrameThread extends Thread {

        /**
         * Cleared by closeCamera or by an interrupt; since take() blocks, stopping also needs the
         * interrupt.
         */
        private boolean running = true;

        public void setRunning(boolean running) {
            this.running = running;
        }

        @Override
        public void run() {
            while (running) {
                try {
                    byte[] frame = frameQueue.take();
                    if (null != mFrameCallback) {
                        mFrameCallback.onFrameAvailable(frame);
                    }
                } catch (InterruptedException e) {
                    running = false;
                }
            }
        }
    }


    /**
     * The listener is set before addSession, which can call it at once when the camera is already
     * open or cannot be reached.
     */
    public void initCamera(IGlass3Device device, CameraSessionListener cameraSessionListener) {

        mCameraSessionListener = cameraSessionListener;
        proxy = CameraProxy.getInstance();
        proxy.addSession(this, device);

    }


    public boolean isCameraOpened() {
        return proxy.isCameraOpened();
    }

    public boolean isCameraConnected() {
        return proxy.isCameraConnected();
    }

    public CameraCapability getCameraCapability() throws CameraException {
        return proxy.getCameraCapability();
    }

    /**
     * Asks the current singleton rather than the stored proxy; the two differ once the stored
     * proxy has been released.
     */
    public List<Size> getSupportedPreviewSizeList() {
        return CameraProxy.getInstance().getSupportedPreviewSizeList();
    }

    public void changeReesolution(int width, int height, int frameRate) {

        try {
            proxy.changeResolution(width, height, frameRate);
        } catch (CameraException e) {
            e.printStackTrace();
        }

    }

    public void setRecordBitRate(int bitRate) {
        proxy.setVideoBitRate(bitRate);
    }

    public void setRecordSampleRate(int sampleRate) throws CameraException {
        proxy.setAudioSampleRate(sampleRate);
    }



    public void openCamera(IGlass3Device glass3Device, int width, int height, int frameRate) {
        proxy.openCamera(this, glass3Device, width, height, frameRate);
    }

    /**
     * Unregisters first so releaseIfUnused sees an empty map when this was the last session; the
     * interrupt wakes the thread if it is blocked in take(), and clearing the queue drops frames
     * not yet delivered.
     */
    public void closeCamera() {
        proxy.removeSession(this);
        proxy.releaseIfUnused();
        if (frameThread != null) {
            frameThread.setRunning(false);
            frameThread.interrupt();
            frameThread = null;
        }
        frameQueue.clear();
    }

    /**
     * Returns 0 whatever the proxy returns; errors are only printed.
     */
    public int startRecording(RecordStatusListener statusListener) {

        try {
            proxy.startRecording(statusListener);
        } catch (CameraException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public void setRecordParameter(RecordParameter recordParameter) throws CameraException {
        proxy.setRecordParameter(recordParameter);
    }

    /**
     * Passes the proxy result through, so -1 means a recording is already running; 0 if proxy is
     * null or throws.
     */
    public int startRecording(String path, RecordStatusListener statusListener) {
        try {
            if (proxy != null) {
                return proxy.startRecordingToFile(path, statusListener);
            }
        } catch (CameraException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public int startRecording() {
        try {
            proxy.startRecording();
        } catch (CameraException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public int startRecording(RecordStatusListener listener, RecordAudioListener audioListener) throws CameraException {
        return proxy.startRecordingWithAudio(listener, audioListener);
    }

    public int startRecording(String path, RecordStatusListener statusListener, RecordAudioListener audioListener) throws CameraException {
        return proxy.startRecordingToFileWithAudio(path, statusListener, audioListener);
    }

    /**
     * 0 when proxy is null; otherwise the proxy's -1 or 0.
     */
    public int stopRecording() {
		if (proxy != null) {
            return proxy.stopRecording();
		}
		return 0;
    }

    public boolean isRecording() {
        return proxy.isRecording();
    }

    public void pauseRecording() {
        proxy.pauseRecording();
    }

    public void reStartRecording() {
        proxy.reStartRecording();
    }

    /**
     * Throws CameraException(2) unless the device is connected. Stores the consumer, starts a
     * FrameThread when there is none, then asks the proxy to route device frames here; a nonzero
     * result such as -4 goes to the listener's onError.
     */
    public void setFrameCallback(IFrameCallback frameCallback) throws CameraException {
        if (!proxy.isCameraConnected()) {
            throw new CameraException(2);
        }
        mFrameCallback = frameCallback;
        if (frameThread == null || frameThread.isInterrupted()) {
            frameThread = new FrameThread();
            frameThread.setRunning(true);
            frameThread.start();
        }
        int result = proxy.registerFrameCallback();
        if (result != 0) {
            if (mCameraSessionListener != null) {
                mCameraSessionListener.onError(result);
            }
        }
    }

    /**
     * A second call does nothing, since proxy is already null.
     */
    public void release() {
        if (proxy != null) {
            closeCamera();
        }
        proxy = null;
    }

    /**
     * Read by the proxy's dispatch methods; while null, this session gets no status events.
     */
    public CameraSessionListener mCameraSessionListener;
    public IFrameCallback mFrameCallback;

    public void startRenderCameraStream(View render, IRenderFrameCallback callback, int renderFrameRate) throws CameraException {
        proxy.startRenderCameraStream(render, callback, renderFrameRate);
    }

    /**
     * Receives this session's own frame copy from the proxy; it is queued only while a consumer is
     * set, and offer drops it when 10 frames are already waiting.
     */
    public onDateCallBack mCallBack = new onDateCallBack() {

        @Override
        public void onFrame(byte[] bytes) {


            if (mFrameCallback != null) {
                    frameQueue.offer(bytes);
            }
        }
    };

    /**
     * Errors, including a null surface, are printed rather than thrown.
     */
    public void addSurface(Surface surface, boolean videoprogram) {
        try {
            proxy.addSurface(surface, videoprogram);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void removeSurface(Surface surface) {
        try {
            proxy.removeSurface(surface);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
