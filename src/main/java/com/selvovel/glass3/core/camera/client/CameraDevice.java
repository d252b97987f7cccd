/*
 * Client-side proxy for one camera session owned by a remote service. Service calls go to the
 * IUVCService binder with the device id and service id, and this object also receives the
 * service's status callbacks as their binder stub. A session works only after setServiceId stores
 * a non-zero id while holding a process lock file; until then, and after onClosed or release set
 * the id back to 0, getService throws. Preview frames, still pictures and recording audio arrive
 * through shared-memory mappings that nested stubs open and copy into byte arrays for app
 * callbacks. CameraRenderer shows a view on a virtual display and turns RGBA ImageReader frames
 * into data for a render callback.
 */
package com.selvovel.glass3.core.camera.client;

import android.app.Presentation;
import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.graphics.YuvImage;
import android.media.Image;
import android.media.ImageReader;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.RemoteException;
import android.support.v4.media.session.MediaSessionCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.selvovel.glass3.core.R;
import com.selvovel.glass3.core.camera.IUVCService;
import com.selvovel.glass3.core.camera.IUVCServiceCallback;
import com.selvovel.glass3.core.camera.IUVCServiceOnFrameAvailable;
import com.selvovel.glass3.core.camera.IUVCServicePictureCallback;
import com.selvovel.glass3.core.camera.IUVCServiceRecordAudioCallback;
import com.selvovel.glass3.core.camera.IUVCServiceRecordCallback;
import com.selvovel.glass3.core.camera.IUVCServicesAutoFocusCallback;
import com.selvovel.glass3.core.lcd.client.DisplayUtils;
import com.selvovel.glass3.library.camera.entity.CameraAeData;
import com.selvovel.glass3.library.camera.entity.CameraAfData;
import com.selvovel.glass3.library.camera.entity.CameraCapability;
import com.selvovel.glass3.library.camera.entity.CameraExif;
import com.selvovel.glass3.library.camera.entity.CameraRoi;
import com.selvovel.glass3.library.camera.entity.RecordParameter;
import com.selvovel.glass3.library.camera.entity.Size;
import com.selvovel.glass3.library.utils.ImagePlanes;
import com.selvovel.glass3.library.utils.YuvFormat;
import com.selvovel.glass3.library.utils.YuvUtils;
import com.selvovel.glxss.common.memory.SharedMemoryDescriptor;
import com.selvovel.glxss.common.ui.CameraTextureView;

import app.surface.SurfaceCallback;
import app.thread.pool.NamedTaskSubmitter;
import app.thread.pool.TaskSubmitter;
import app.util.Logger2;
import app.util.ProcessLockFile;
import util.text.LogMessageBuilder;
import lib.glass.common.core.memory.MemoryFile;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Because this extends the service callback stub, onOpened, onConnected, onDisconnected, onClosed
 * and onError are entered through binder calls. Each of them posts its status-listener call to
 * mUIHandle.
 */
public class CameraDevice extends IUVCServiceCallback.Stub implements ICameraDevice, ICameraDevice2 {

    private static final String TAG = "CameraDevice";
    /**
     * Name of the process lock file taken in setServiceId. When tryAcquire on it fails,
     * setServiceId reports an error and leaves the id unset.
     */
    private static final String CAMERA_MUTEX_NAME = "camera_in_use";

    /**
     * Main-thread handler. The five status callbacks and every UVCServiceRecordCallback event are
     * posted here, so those listener calls run on the UI thread.
     */
    private final Handler mUIHandle = new Handler(Looper.getMainLooper());
    private final Context mContext;
    private final IUVCService mService;
    /**
     * Together with mServiceId, this id is passed with every remote call to select the session.
     */
    private final int mDeviceId;
    private final int mCameraId;
    /**
     * Handler on the CameraDeviceSub thread. Only release uses it: it posts the teardown here,
     * then quits the looper and clears this field.
     */
    private Handler mCameraHandler;
    /**
     * 0 means no session, and getService then throws. It is set by setServiceId and reset to 0 by
     * cameraDeviceReleased.
     */
    private int mServiceId;

    private CameraRenderer mCameraRender;
    private ProcessLockFile mCameraMutexLock;

    /**
     * Preview mapping closed on disconnect and release. The frame stub keeps its own separate
     * mapping.
     */
    private MemoryFile mMemoryFile;

    /**
     * Set by the first release call, so any later call returns at once.
     */
    private AtomicBoolean mHadReleaseCamera = new AtomicBoolean(false);

    /**
     * Set by the three-argument startRecording. The audio stub hands copied chunks to it.
     */
    private RecordAudioListener mRecordAudioListener;

    /**
     * Audio mapping opened by mUVCRecordAudioCallback.onAudioDataCreate and closed by
     * stopRecording, onDisconnected and release.
     */
    private MemoryFile mMemoryAudioFile;

    /**
     * Stores the status listener in the lazily created CallbackInfo. It then starts a dedicated
     * HandlerThread that backs mCameraHandler until release quits it.
     */
    public CameraDevice(Context context, int deviceId, int cameraId, IUVCService service, CameraStatusListener cameraListener) {
        this.mContext = context;
        this.mService = service;
        this.mDeviceId = deviceId;
        this.mCameraId = cameraId;
        getCallbackInfo().statusListener = cameraListener;

        HandlerThread cameraThread = new HandlerThread("CameraDeviceSub");
        cameraThread.start();

        mCameraHandler = new Handler(cameraThread.getLooper());
    }

    /**
     * Resets the session id, so later getService calls throw, then unlocks and closes the process
     * lock so a later setServiceId can take it again. Synchronized, so calls from onClosed and
     * from the release task run one at a time. A second call finds the lock null and only zeroes
     * the id.
     */
    private synchronized void cameraDeviceReleased() {
        mServiceId = 0;
        if (mCameraMutexLock != null) {
            mCameraMutexLock.unlock();
            mCameraMutexLock.close();
            mCameraMutexLock = null;
        }
    }

    /**
     * Gate for all remote calls. It returns the service only if it exists, its binder is alive and
     * a non-zero id was set; otherwise it throws CameraException code 3. It never returns null, so
     * the callers' null checks always pass and a missing session shows up as this exception.
     */
    private IUVCService getService() throws CameraException {
        if (mService != null && mService.asBinder().isBinderAlive() && mServiceId != 0) {
            return mService;
        }
        throw new CameraException(3, "service is disconnect");
    }

    /**
     * Shared by the three setPreviewDisplay overloads. Here a RemoteException is rethrown as
     * CameraException code 3, not just logged.
     */
    private void handleSetPreviewDisplay(Surface surface) throws CameraException {

        Logger2.info(TAG, "handleSetPreviewDisplay:" + surface);

        IUVCService uvcService = getService();
        if (uvcService != null) {
            try {
                uvcService.setPreviewDisplay(mDeviceId, mServiceId, surface);
            } catch (RemoteException e) {
                throw new CameraException(3, e);
            }
        }
    }

    /**
     * Registers an extra output surface using surface.hashCode() as its id. Passing the same
     * Surface instance to removeSurface gives the same id. A RemoteException is rethrown.
     */
    @Override
    public void addSurface(Surface surface, boolean isVirtual) throws CameraException {
        if (surface == null) {
            throw new IllegalArgumentException("Surface is null");
        }

        IUVCService uvcService = getService();
        if (uvcService != null) {
            try {
                uvcService.addSurface(mDeviceId, mServiceId, surface.hashCode(), surface, isVirtual);
            } catch (RemoteException e) {
                throw new CameraException(3, e);
            }
        }
    }

    /**
     * Asks the service to connect only when it reports not connected. If it is already connected,
     * onConnected is called locally, so the listener still gets onCameraConnected on the main
     * thread.
     */
    @Override
    public void connect() throws CameraException {

        Logger2.info(TAG, "connect:");

        IUVCService uvcService = getService();

        try {
            if (uvcService != null && !uvcService.isConnected(mDeviceId, mServiceId)) {
                uvcService.connect(mDeviceId, mServiceId);
            } else {
                onConnected();
            }
        } catch (RemoteException e) {
            throw new CameraException(3, e);
        }

    }

    /**
     * Mirror of connect. When the service reports not connected, onDisconnected runs locally,
     * which also closes both shared mappings and notifies the listener.
     */
    @Override
    public void disconnect() throws CameraException {

        Logger2.info(TAG, "disconnect:" + this);

        IUVCService uvcService = getService();

        try {
            if (uvcService != null && uvcService.isConnected(mDeviceId, mServiceId)) {
                uvcService.disconnect(mDeviceId, mServiceId);
            } else {
                onDisconnected();
            }
        } catch (RemoteException e) {
            throw new CameraException(3, e);
        }
    }

    /**
     * This getter and the ones after it log a failed remote call and return a fallback: -1 for
     * ints, false for flags, null for objects. A missing session still throws from getService.
     */
    @Override
    public int getAe() throws CameraException {

        Logger2.info(TAG, "getAe()");

        IUVCService uvcService = getService();
        if (uvcService != null) {
            try {
                return uvcService.getAe(mDeviceId, mServiceId);
            } catch (RemoteException e) {
                Logger2.errorWithThrowable(TAG, "getAe:", e);
            }
        }
        return -1;
    }

    /**
     * The service reports the lock state as an int, and only 1 counts as locked.
     */
    @Override
    public boolean getAeLock() throws CameraException {

        Logger2.info(TAG, "getAeLock()");

        IUVCService uvcService = getService();
        if (uvcService != null) {
            try {
                return uvcService.getAeLock(mDeviceId, mServiceId) == 1;
            } catch (RemoteException e) {
                Logger2.errorWithThrowable(TAG, "getAeLock:", e);
            }
        }
        return false;
    }

    /**
     * Same int-to-boolean rule as getAeLock: any other value, including an error result, reads as
     * unlocked.
     */
    @Override
    public boolean getAfLock() throws CameraException {

        Logger2.info(TAG, "getAfLock()");

        IUVCService uvcService = getService();
        if (uvcService != null) {
            try {
                return uvcService.getAfLock(mDeviceId, mServiceId) == 1;
            } catch (RemoteException e) {
                Logger2.errorWithThrowable(TAG, "getAfLock:", e);
            }
        }
        return false;
    }

    @Override
    public int getAntibanding() throws CameraException {

        Logger2.info(TAG, "getAntibanding()");

        IUVCService uvcService = getService();
        if (uvcService != null) {
            try {
                return uvcService.getAntibanding(mDeviceId, mServiceId);
            } catch (RemoteException e) {
                Logger2.errorWithThrowable(TAG, "getAntibanding:", e);
            }
        }
        return -1;
    }

    @Override
    public CameraAeData getAutoExposure() throws CameraException {

        Logger2.info(TAG, "getAutoExposure()");

        IUVCService uvcService = getService();
        if (uvcService != null) {
            try {
                return uvcService.getAutoExposure(mDeviceId, mServiceId);
            } catch (RemoteException e) {
                Logger2.errorWithThrowable(TAG, "getAutoExposure:", e);
            }
        }
        return null;
    }

    /**
     * Created on first use. onClosed and onError set it to null, so a later call creates a fresh
     * instance that keeps only the status listener.
     */
    private CallbackInfo mCallbackInfo;

    /**
     * Never returns null, so chained reads such as getCallbackInfo().statusListener need no check.
     */
    public CallbackInfo getCallbackInfo() {
        if (mCallbackInfo != null) {
            return mCallbackInfo;
        }
        mCallbackInfo = new CallbackInfo();
        return mCallbackInfo;
    }

    @Override
    public CameraCapability getCameraCapability() throws CameraException {

        Logger2.info(TAG, "getCameraCapability()");

        IUVCService uvcService = getService();
        if (uvcService != null) {
            try {
                return uvcService.getCameraCapability(mDeviceId, mServiceId);
            } catch (RemoteException e) {
                Logger2.errorWithThrowable(TAG, "getCameraCapability:", e);
            }
        }
        return null;
    }

    @Override
    public int getCameraId() {
        return this.mCameraId;
    }

    @Override
    public int getEc() throws CameraException {

        Logger2.info(TAG, "syncEc()");

        IUVCService uvcService = getService();
        if (uvcService != null) {
            try {
                return uvcService.getEc(mDeviceId, mServiceId);
            } catch (RemoteException e) {
                Logger2.errorWithThrowable(TAG, "syncEc:", e);
            }
        }
        return -1;
    }

    @Override
    public int getEvBias() throws CameraException {

        Logger2.info(TAG, "getEvBias()");

        IUVCService uvcService = getService();
        if (uvcService != null) {
            try {
                return uvcService.getEvBias(mDeviceId, mServiceId);
            } catch (RemoteException e) {
                Logger2.errorWithThrowable(TAG, "getEvBias:", e);
            }
        }
        return -1;
    }

    @Override
    public CameraExif getExif() throws CameraException {

        Logger2.info(TAG, "getExif()");

        IUVCService uvcService = getService();
        if (uvcService != null) {
            try {
                return uvcService.getExif(mDeviceId, mServiceId);
            } catch (RemoteException e) {
                Logger2.errorWithThrowable(TAG, "getExif:", e);
            }
        }
        return null;
    }

    @Override
    public Size getPreviewSize() throws CameraException {

        Logger2.info(TAG, "getPreviewSize()");

        IUVCService uvcService = getService();
        if (uvcService != null) {
            try {
                return uvcService.getPreviewSize(mDeviceId, mServiceId);
            } catch (RemoteException e) {
                Logger2.errorWithThrowable(TAG, "getPreviewSize:", e);
            }
        }
        return null;
    }

    @Override
    public RecordParameter getRecordParameter() throws CameraException {

        Logger2.info(TAG, "getRecordParameter:");

        IUVCService uvcService = getService();
        if (uvcService != null) {
            try {
                return uvcService.getRecordParameter(mDeviceId, mServiceId);
            } catch (RemoteException e) {
                Logger2.errorWithThrowable(TAG, "getRecordParameter:", e);
            }
        }
        return null;
    }

    @Override
    public CameraRoi getRoi() throws CameraException {

        Logger2.info(TAG, "getRoi()");

        IUVCService uvcService = getService();
        if (uvcService != null) {
            try {
                return uvcService.getRoi(mDeviceId, mServiceId);
            } catch (RemoteException e) {
                Logger2.errorWithThrowable(TAG, "getRoi:", e);
            }
        }
        return null;
    }

    /**
     * Returns the stored id without contacting the service. It is 0 before setServiceId succeeds
     * and after the session is closed or released.
     */
    @Override
    public int getServiceId() {
        return mServiceId;
    }

    @Override
    public List<Size> getSupportedPreviewSizeList() throws CameraException {

        Logger2.info(TAG, "getSupportedVideoSize()");

        IUVCService uvcService = getService();
        if (uvcService != null) {
            try {
                return uvcService.getSupportedPreviewSizeList(mDeviceId, mServiceId);
            } catch (RemoteException e) {
                Logger2.errorWithThrowable(TAG, "getSupportedVideoSize:", e);
            }
        }
        return null;
    }

    /**
     * Unlike the getters, this never throws. A missing session and a remote failure are both
     * logged and reported as false.
     */
    @Override
    public boolean isCameraConnected() {
        try {
            IUVCService uvcService = getService();
            if (uvcService != null) {
                try {
                    return uvcService.isConnected(mDeviceId, mServiceId);
                } catch (RemoteException e) {
                    Logger2.errorWithThrowable("GLXSS_SDK", TAG, e);
                }
            }
        } catch (CameraException e) {
            Logger2.warn(TAG, e.getMessage());
        }

        return false;
    }

    /**
     * Same contract as isCameraConnected, asking the service about the opened state instead.
     */
    @Override
    public boolean isCameraOpened() {
        try {
            IUVCService uvcService = getService();
            if (uvcService != null) {
                try {
                    return uvcService.isOpened(mDeviceId, mServiceId);
                } catch (RemoteException e) {
                    Logger2.errorWithThrowable("GLXSS_SDK", TAG, e);
                }
            }
        } catch (CameraException e) {
            Logger2.warn(TAG, e.getMessage());
        }
        return false;
    }

    /**
     * Throws when there is no session, but reports false when the remote call fails.
     */
    @Override
    public boolean isRecording() throws CameraException {

        IUVCService uvcService = getService();
        if (uvcService != null) {
            try {
                return uvcService.isRecording(mDeviceId, mServiceId);
            } catch (RemoteException e) {
                Logger2.errorWithThrowable(TAG, "isRecording:", e);
            }
        }
        return false;
    }

    /**
     * On close, the session id and process lock are dropped at once on the calling thread, and any
     * renderer is stopped. Then, on the main thread, the listener is notified and every callback
     * stub is closed.
     */
    @Override
    public void onClosed() {
        Logger2.info(TAG, "onClosed:");

        cameraDeviceReleased();

        if (mCameraRender != null) {
            try {
                CameraRenderer.stop(mCameraRender);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            mCameraRender = null;
        }

        mUIHandle.post(new Runnable() {
            @Override
            public void run() {
                if (getCallbackInfo().statusListener != null) {
                    getCallbackInfo().statusListener.onCameraClosed();
                }
                // Saved before the holder is reset and written back into the fresh one, so the
                // listener survives repeated open and close cycles.
                CameraStatusListener listener = getCallbackInfo().statusListener;
                if (getCallbackInfo() != null) {
                    getCallbackInfo().closeAll();
                }
                mCallbackInfo = null;
                getCallbackInfo().statusListener = listener;
            }
        });
    }

    /**
     * Only posts the listener call; no local state changes on connect.
     */
    @Override
    public void onConnected() {

        Logger2.info(TAG, "onConnected:");

        mUIHandle.post(new Runnable() {
            @Override
            public void run() {
                if (getCallbackInfo().statusListener != null) {
                    getCallbackInfo().statusListener.onCameraConnected();
                }
            }
        });
    }

    /**
     * Closes the audio and preview mappings at once on the calling thread, before the listener is
     * notified on the main thread. The frame stub's own mapping and the callback holder are left
     * as they are.
     */
    @Override
    public void onDisconnected() {

        Logger2.info(TAG, "onDisConnected:");

        if (mMemoryAudioFile != null) {
            mMemoryAudioFile.close();
            mMemoryAudioFile = null;
        }

        if (mMemoryFile != null) {
            mMemoryFile.close();
            mMemoryFile = null;
        }

        mUIHandle.post(new Runnable() {
            @Override
            public void run() {
                if (getCallbackInfo().statusListener != null) {
                    getCallbackInfo().statusListener.onCameraDisconnected();
                }
            }
        });
    }

    /**
     * The code goes to the listener unchanged. Unlike onClosed, this leaves the session id and
     * process lock in place.
     */
    @Override
    public void onError(final int code) {

        LogMessageBuilder.logValue("onError code = ", code, TAG);

        // Every registered callback is closed after an error is reported, and the callback set is
        // dropped, keeping only the status listener.
        mUIHandle.post(new Runnable() {
            @Override
            public void run() {
                if (getCallbackInfo().statusListener != null) {
                    getCallbackInfo().statusListener.onError(code);
                }

                CameraStatusListener listener = getCallbackInfo().statusListener;
                getCallbackInfo().closeAll();
                mCallbackInfo = null;
                getCallbackInfo().statusListener = listener;
            }
        });
    }

    @Override
    public void onOpened() {

        Logger2.info(TAG, "onOpened:");

        mUIHandle.post(new Runnable() {
            @Override
            public void run() {
                if (getCallbackInfo().statusListener != null) {
                    getCallbackInfo().statusListener.onCameraOpened();
                }
            }
        });
    }

    /**
     * Sends the pause only when the service reports a recording in progress; otherwise nothing
     * happens and no error is raised.
     */
    @Override
    public void pauseRecording() throws CameraException {

        Logger2.info(TAG, "closeRecording:");

        IUVCService uvcService = getService();
        if (uvcService != null) {
            try {
                if (uvcService.isRecording(mDeviceId, mServiceId)) {
                    uvcService.pauseRecording(mDeviceId, mServiceId);
                }
            } catch (RemoteException e) {
                Logger2.errorWithThrowable(TAG, "handleStopRecording:", e);
            }
        }
    }

    /**
     * Also guarded by isRecording, so the restart request goes out only when the service returns
     * true there.
     */
    @Override
    public void reStartRecording() throws CameraException {

        Logger2.info(TAG, "reStartRecording:");

        IUVCService uvcService = getService();
        if (uvcService != null) {
            try {
                if (uvcService.isRecording(mDeviceId, mServiceId)) {
                    uvcService.reStartRecording(mDeviceId, mServiceId);
                }
            } catch (RemoteException e) {
                Logger2.errorWithThrowable(TAG, "handlereStartRecording:", e);
            }
        }
    }

    /**
     * Tears down only on the first call, and that work runs on the CameraDeviceSub thread. The
     * remote release may throw, for example because getService finds no session. Any exception is
     * swallowed, and the finally block still frees the lock, quits the thread and closes both
     * mappings.
     */
    @Override
    public synchronized void release() {

        if (mHadReleaseCamera.get())
            return;

        mHadReleaseCamera.set(true);

        // Reached only if the handler is already gone. The flag is already set, so no later call
        // will try again.
        if (mCameraHandler == null) {
            return;
        }

        mCameraHandler.post(new Runnable() {
            @Override
            public void run() {


                Logger2.info(TAG, "release:1");

                try {
                    IUVCService uvcService = getService();
                    if (uvcService != null) {
                        uvcService.release(mDeviceId, mServiceId);
                    }
                } catch (Exception e) {
                    // local resources are released below either way
                } finally {
                    cameraDeviceReleased();

                    // Quitting the looper from its own task ends the thread once this runnable
                    // returns. quitSafely still runs messages that are already due.
                    if (mCameraHandler != null) {
                        mCameraHandler.getLooper().quitSafely();
                        mCameraHandler = null;
                    }

                    if (mMemoryAudioFile != null) {
                        mMemoryAudioFile.close();
                        mMemoryAudioFile = null;
                    }

                    if (mMemoryFile != null) {
                        mMemoryFile.close();
                        mMemoryFile = null;
                    }
                }
            }
        });
    }

    /**
     * Unregisters by the hashCode id used in addSurface. Unlike addSurface, a remote failure here
     * is only logged.
     */
    @Override
    public void removeSurface(Surface surface) throws CameraException {
        if (surface == null) {
            throw new IllegalArgumentException("Surface is null");
        }

        IUVCService uvcService = getService();
        if (uvcService != null) {
            try {
                uvcService.removeSurface(mDeviceId, mServiceId, surface.hashCode());
            } catch (RemoteException e) {
                Logger2.errorWithThrowable(TAG, "handleRemoveSurface:", e);
            }
        }
    }

    /**
     * A remote failure is rethrown as code 3, as in setPreviewSize. The size is logged with a
     * fixed locale.
     */
    @Override
    public void resize(int w, int h, int pixelFormat) throws CameraException {

        Logger2.info(TAG, String.format(Locale.CHINESE, "resize(%d,%d)", w, h));

        IUVCService uvcService = getService();
        if (uvcService != null) {
            try {
                uvcService.resize(mDeviceId, mServiceId, w, h, pixelFormat);
            } catch (RemoteException e) {
                throw new CameraException(3, e);
            }
        }
    }

    @Override
    public void setAe(int value) throws CameraException {

        Logger2.info(TAG, "setAe()");

        IUVCService uvcService = getService();
        if (uvcService != null) {
            try {
                uvcService.setAe(mDeviceId, mServiceId, value);
            } catch (RemoteException e) {
                Logger2.errorWithThrowable(TAG, "setAe:", e);
            }
        }
    }

    /**
     * The flag is sent as 1 or 0, matching the read side in getAeLock.
     */
    @Override
    public void setAeLock(boolean isAeLock) throws CameraException {

        Logger2.info(TAG, "setAeLock()");

        IUVCService uvcService = getService();
        if (uvcService != null) {
            try {
                uvcService.setAeLock(mDeviceId, mServiceId, isAeLock ? 1 : 0);
            } catch (RemoteException e) {
                Logger2.errorWithThrowable(TAG, "setAeLock:", e);
            }
        }
    }

    @Override
    public void setAfLock(boolean isAfLock) throws CameraException {

        Logger2.info(TAG, "setAfLock()");

        IUVCService uvcService = getService();
        if (uvcService != null) {
            try {
                uvcService.setAfLock(mDeviceId, mServiceId, isAfLock ? 1 : 0);
            } catch (RemoteException e) {
                Logger2.errorWithThrowable(TAG, "setAfLock:", e);
            }
        }
    }

    @Override
    public void setAntibanding(int value) throws CameraException {

        Logger2.info(TAG, "setAntibanding()");

        IUVCService uvcService = getService();
        if (uvcService != null) {
            try {
                uvcService.setAntibanding(mDeviceId, mServiceId, value);
            } catch (RemoteException e) {
                Logger2.errorWithThrowable(TAG, "setAntibanding:", e);
            }
        }
    }

    @Override
    public void setAutoExposure(CameraAeData aeData) throws CameraException {

        Logger2.info(TAG, "setAutoExposure()");

        IUVCService uvcService = getService();
        if (uvcService != null) {
            try {
                uvcService.setAutoExposure(mDeviceId, mServiceId, aeData);
            } catch (RemoteException e) {
                Logger2.errorWithThrowable(TAG, "setAutoExposure:", e);
            }
        }
    }

    /**
     * The previous wrapper is closed, so late focus events reaching it are dropped. A new wrapper
     * is built even for a null focusMoveCallback. The swap happens before getService, so with no
     * session the old wrapper is already closed when the exception is thrown.
     */
    @Override
    public void setAutoFocusCallback(IAutoFocusMoveCallback focusMoveCallback) throws CameraException {

        Logger2.info(TAG, "setAutoFocusCallback()");
        if (getCallbackInfo().autoFocusCallback != null) {
            getCallbackInfo().autoFocusCallback.close();
            getCallbackInfo().autoFocusCallback = null;
        }
        getCallbackInfo().autoFocusCallback = new UVCServicesAutoFocusCallback(focusMoveCallback);
        IUVCService uvcService = getService();
        if (uvcService != null) {
            try {
                uvcService.setAutoFocusCallback(mDeviceId, mServiceId, getCallbackInfo().autoFocusCallback);
            } catch (RemoteException e) {
                Logger2.errorWithThrowable(TAG, "handleSetAutoFocus:", e);
            }
        }
    }

    @Override
    public void setConfigCaf(CameraAfData afData) throws CameraException {

        Logger2.info(TAG, "setConfigCaf()");

        IUVCService uvcService = getService();
        if (uvcService != null) {
            try {
                uvcService.setConfigCaf(mDeviceId, mServiceId, afData);
            } catch (RemoteException e) {
                Logger2.errorWithThrowable(TAG, "setConfigCaf:", e);
            }
        }
    }

    @Override
    public void setEc(int value) throws CameraException {

        Logger2.info(TAG, "setEc()");

        IUVCService uvcService = getService();
        if (uvcService != null) {
            try {
                uvcService.setEc(mDeviceId, mServiceId, value);
            } catch (RemoteException e) {
                Logger2.errorWithThrowable(TAG, "setEc:", e);
            }
        }
    }

    @Override
    public void setEvBias(int value) throws CameraException {

        Logger2.info(TAG, "setEvBias()");

        IUVCService uvcService = getService();
        if (uvcService != null) {
            try {
                uvcService.setEvBias(mDeviceId, mServiceId, value);
            } catch (RemoteException e) {
                Logger2.errorWithThrowable(TAG, "setEvBias:", e);
            }
        }
    }

    @Override
    public void setFov(int value) throws CameraException {

        Logger2.info(TAG, "setFov()");

        IUVCService uvcService = getService();
        if (uvcService != null) {
            try {
                uvcService.setFov(mDeviceId, mServiceId, value);
            } catch (RemoteException e) {
                Logger2.errorWithThrowable(TAG, "setFov:", e);
            }
        }
    }

    /**
     * A null callback closes the local frame stub, together with its mapping, and unregisters it
     * with the service. A non-null callback reuses the current stub while its binder is alive and
     * only swaps the app callback, so its mapping and buffer stay valid. A new stub starts with
     * size 0 and no mapping, and drops frames until onFrameCreated supplies both.
     */
    @Override
    public void setFrameCallback(IFrameCallback callback, @PixelFormat.PixelFormatDef int pixelFormat) throws CameraException {

        IUVCService uvcService = getService();

        try {
            if (callback == null) {
                if (this.getCallbackInfo().frameCallback != null) {
                    this.getCallbackInfo().frameCallback.close();
                    this.getCallbackInfo().frameCallback = null;
                }
                if (uvcService != null) {
                    uvcService.setFrameCallback(mDeviceId, mServiceId, null, pixelFormat);
                }

            } else {
                if (uvcService != null) {
                    if (this.getCallbackInfo().frameCallback == null ||
                            !this.getCallbackInfo().frameCallback.asBinder().isBinderAlive()) {
                        this.getCallbackInfo().frameCallback = new UVCServiceOnFrameAvailable();
                    }
                    this.getCallbackInfo().frameCallback.setFrameCallback(callback);
                    uvcService.setFrameCallback(mDeviceId, mServiceId, this.getCallbackInfo().frameCallback, pixelFormat);
                }
            }
        } catch (RemoteException e) {
            Logger2.errorWithThrowable(TAG, "handleSetFrameCallback:", e);
        }

    }

    /**
     * Each overload checks its argument before the session check, so a null argument throws
     * IllegalArgumentException even when there is no session.
     */
    @Override
    public void setPreviewDisplay(SurfaceHolder surfaceHolder) throws CameraException {

        if (surfaceHolder == null) {
            throw new IllegalArgumentException("SurfaceHolder is null");
        }

        handleSetPreviewDisplay(surfaceHolder.getSurface());
    }

    /**
     * A remote failure is rethrown as CameraException code 3, not logged.
     */
    @Override
    public void setPreviewSize(int width, int height, int pixelFormat) throws CameraException {

        Logger2.info(TAG, String.format(Locale.CHINESE, "set preview size(%d,%d)", width, height));

        IUVCService uvcService = getService();
        if (uvcService != null) {
            try {
                uvcService.setPreviewSize(mDeviceId, mServiceId, width, height, pixelFormat);
            } catch (RemoteException e) {
                throw new CameraException(3, e);
            }
        }
    }

    /**
     * Applied only while no recording runs; during a recording the call is silently ignored. A
     * null parameter is logged, not sent.
     */
    @Override
    public void setRecordParameter(RecordParameter recordParameter) throws CameraException {

        Logger2.info(TAG, "setRecordParameter:");

        IUVCService uvcService = getService();
        if (uvcService != null) {
            try {
                if (!uvcService.isRecording(mDeviceId, mServiceId)) {
                    if (recordParameter != null) {
                        uvcService.setRecordParameter(mDeviceId, mServiceId, recordParameter);
                    } else {
                        Logger2.error("GLXSS_SDK", "Record parameter object is null.");
                    }
                }
            } catch (RemoteException e) {
                Logger2.errorWithThrowable(TAG, "setRecordParameter:", e);
            }
        }
    }

    @Override
    public void setRoi(CameraRoi roiData) throws CameraException {

        Logger2.info(TAG, "setRoi()");

        IUVCService uvcService = getService();
        if (uvcService != null) {
            try {
                uvcService.setRoi(mDeviceId, mServiceId, roiData);
            } catch (RemoteException e) {
                Logger2.errorWithThrowable(TAG, "setRoi:", e);
            }
        }

    }

    /**
     * Must succeed before any other remote call, because getService needs a non-zero id. The lock
     * file is created on first use, and tryAcquire decides ownership. On failure, the listener
     * gets onError(-404) on the calling thread and the lock's file is closed and dropped, so the
     * next call builds a new lock. mServiceId keeps its previous value.
     */
    public void setServiceId(int serviceId) throws CameraException {
        if (serviceId == 0) {
            throw new CameraException(1, "serviceId is 0");
        }

        if (mCameraMutexLock == null) {
            mCameraMutexLock = new ProcessLockFile(mContext, CAMERA_MUTEX_NAME);
        }

        if (!mCameraMutexLock.tryAcquire()) {
            Logger2.warn(TAG, "camera in use");
            if (getCallbackInfo().statusListener != null) {
                getCallbackInfo().statusListener.onError(-404);
            }
            if (mCameraMutexLock.lockAccessFile != null) {
                try {
                    mCameraMutexLock.lockAccessFile.close();
                } catch (IOException e) {
                    Logger2.warn(TAG, e.getMessage());
                }
            }
            mCameraMutexLock = null;
            return;
        }

        this.mServiceId = serviceId;
    }

    @Override
    public void startCaf() throws CameraException {

        Logger2.info(TAG, "handleStartCaf()");

        IUVCService uvcService = getService();
        if (uvcService != null) {
            try {
                uvcService.startCaf(mDeviceId, mServiceId);
            } catch (RemoteException e) {
                Logger2.errorWithThrowable(TAG, "handleStartCaf:", e);
            }
        }
    }

    /**
     * Delegates to the three-argument form with no path and no listeners, which also clears
     * mRecordAudioListener.
     */
    @Override
    public void startRecording() throws CameraException {
        startRecording(null, null, null);
    }

    /**
     * Needs a render display from the service (-1 means none was created) and one of the accepted
     * formats, both checked before any renderer work. Any running renderer is stopped and replaced
     * by one sized to the current preview. The new one is then configured and started, which hands
     * its ImageReader surface to the service.
     */
    @Override
    public void startRenderCameraStream(View view, IRenderFrameCallback callback, @YuvFormat int yuvFormat) throws CameraException {

        Logger2.info(TAG, "startRenderCameraStream()");

        IUVCService uvcService = getService();
        if (uvcService != null) {
            try {
                int displayId = uvcService.getRenderDisplayId(mDeviceId, mServiceId);

                Logger2.info(TAG, "startRenderCameraStream() displayID = " + displayId);

                if (displayId == -1) {
                    throw new CameraException(3, "camera display is not created");
                }

                boolean deviceFormatOK = yuvFormat == 1 ||
                        yuvFormat == 2 || yuvFormat == 3 || yuvFormat == 4 || yuvFormat == 9;

                if (!deviceFormatOK) {
                    throw new CameraException(3, "not support pixelFormat");
                }

                Size previewSize = getPreviewSize();
                // The old renderer is stopped first, so its surfaces are detached from the service
                // and its thread quit before the new one registers.
                if (mCameraRender != null) {
                    CameraRenderer.stop(mCameraRender);
                }
                mCameraRender = new CameraRenderer(mContext, displayId, mDeviceId, mServiceId, view, uvcService, previewSize.width, previewSize.height);
                CameraRenderer.configure(mCameraRender, callback, yuvFormat);
                CameraRenderer.start(mCameraRender);

            } catch (RemoteException e) {
                Logger2.errorWithThrowable(TAG, "startRenderCameraStream:", e);
            }
        }
    }

    @Override
    public void startSaf(CameraAfData afData) throws CameraException {

        Logger2.info(TAG, "handleStartSaf()");

        IUVCService uvcService = getService();
        if (uvcService != null) {
            try {
                uvcService.startSaf(mDeviceId, mServiceId, afData);
            } catch (RemoteException e) {
                Logger2.errorWithThrowable(TAG, "handleStartSaf:", e);
            }
        }
    }

    @Override
    public void stopAf() throws CameraException {

        Logger2.info(TAG, "handleStopAf()");

        IUVCService uvcService = getService();
        if (uvcService != null) {
            try {
                uvcService.stopAf(mDeviceId, mServiceId);
            } catch (RemoteException e) {
                Logger2.errorWithThrowable(TAG, "handleStopAf:", e);
            }
        }
    }

    @Override
    public void stopCaf() throws CameraException {

        Logger2.info(TAG, "stopCaf()");

        IUVCService uvcService = getService();
        if (uvcService != null) {
            try {
                uvcService.stopCaf(mDeviceId, mServiceId);
            } catch (RemoteException e) {
                Logger2.errorWithThrowable(TAG, "stopCaf:", e);
            }
        }
    }

    /**
     * The audio mapping is closed before the stop request, so audio chunks that still arrive are
     * dropped by the null check in onAudioDataAvailable. The stop is sent only while the service
     * reports recording.
     */
    @Override
    public void stopRecording() throws CameraException {

        Logger2.info(TAG, "stopRecording:");

        IUVCService uvcService = getService();

        try {
            if (mMemoryAudioFile != null) {
                mMemoryAudioFile.close();
                mMemoryAudioFile = null;
            }
            if (uvcService != null) {
                if (uvcService.isRecording(mDeviceId, mServiceId)) {
                    uvcService.stopRecording(mDeviceId, mServiceId);
                }
            }
        } catch (RemoteException e) {
            Logger2.errorWithThrowable(TAG, "handleStopRecording:", e);
        }
    }

    /**
     * getService runs first, so a live session is required even though only local renderer state
     * is touched.
     */
    @Override
    public void stopRenderCameraStream() throws CameraException {

        Logger2.info(TAG, "stopRenderCameraStream()");

        IUVCService uvcService = getService();
        if (uvcService != null) {
            try {
                if (mCameraRender != null) {
                    CameraRenderer.stop(mCameraRender);
                    mCameraRender = null;
                }
            } catch (RemoteException e) {
                Logger2.errorWithThrowable(TAG, "stopRenderCameraStream:", e);
            }
        }

    }

    /**
     * An empty or null path is logged and ignored before the session check, so that case never
     * throws. Otherwise the service captures a still image to the path.
     */
    @Override
    public void takePicture(String path) throws CameraException {


        if (TextUtils.isEmpty(path)) {
            Logger2.error(TAG, "handle capture still parameter path is null");
            return;
        }

        IUVCService uvcService = getService();
        if (uvcService != null) {
            try {
                uvcService.captureStillImage(mDeviceId, mServiceId, path);
            } catch (RemoteException e) {
                Logger2.errorWithThrowable(TAG, "handleCaptureStill:", e);
            }
        }
    }

    /**
     * Goes through the path-and-status overload, which leaves mRecordAudioListener unchanged,
     * unlike the three-argument forms.
     */
    @Override
    public void startRecording(RecordStatusListener statusListener) throws CameraException {
        startRecording(null, statusListener);
    }

    @Override
    public void setPreviewDisplay(SurfaceTexture surfaceTexture) throws CameraException {

        if (surfaceTexture == null) {
            throw new IllegalArgumentException("SurfaceTexture is null");
        }

        handleSetPreviewDisplay(new Surface(surfaceTexture));
    }

    /**
     * Delegates to the three-argument form with no path.
     */
    @Override
    public void startRecording(RecordStatusListener statusListener, RecordAudioListener recordAudioListener) throws CameraException {
        startRecording(null, statusListener, recordAudioListener);
    }

    /**
     * Starts only if no recording runs; when one does, the call does nothing and the listener
     * passed in is never used. The old status callback is closed and a new one bound to the main
     * handler is registered. The optional path is also set before startRecording, so both are in
     * place when recording begins.
     */
    @Override
    public void startRecording(String path, RecordStatusListener statusListener) throws CameraException {

        Logger2.info(TAG, "startRecording:");

        IUVCService uvcService = getService();
        if (uvcService != null) {
            try {
                if (!uvcService.isRecording(mDeviceId, mServiceId)) {
                    if (getCallbackInfo().recordCallback != null) {
                        getCallbackInfo().recordCallback.close();
                    }
                    getCallbackInfo().recordCallback = new UVCServiceRecordCallback(mUIHandle, statusListener);
                    uvcService.setRecordStatusCallback(mDeviceId, mServiceId, getCallbackInfo().recordCallback);

                    if (path != null) {
                        uvcService.setVideoPath(mDeviceId, mServiceId, path);
                    }

                    uvcService.startRecording(mDeviceId, mServiceId);
                }
            } catch (RemoteException e) {
                Logger2.errorWithThrowable(TAG, "handleStartRecording:", e);
            }
        }

    }

    @Override
    public void setPreviewDisplay(Surface surface) throws CameraException {
        if (surface == null) {
            throw new IllegalArgumentException("Surface is null");
        }

        handleSetPreviewDisplay(surface);
    }

    /**
     * Each call gets its own TakePictureCallback, which receives the shared memory and frame and
     * runs the YUV and JPEG callbacks itself. This object keeps no reference to it.
     */
    @Override
    public void takePicture(ShutterCallback shutterCallback, PictureCallback yuvCb, PictureCallback jpgCallback) throws CameraException {

        Logger2.info(TAG, "handleTakePicture");

        IUVCService uvcService = getService();
        if (uvcService != null) {
            try {
                uvcService.takePicture(mDeviceId, mServiceId, new TakePictureCallback(mContext, shutterCallback, yuvCb, jpgCallback));
            } catch (RemoteException e) {
                Logger2.errorWithThrowable(TAG, "SetFrameCallback:", e);
            }
        }
    }

    /**
     * Same sequence as the two-argument path overload, except that the audio callback is
     * registered first when an audio listener is given. mRecordAudioListener is assigned before
     * the recording check, so a call during a recording still replaces or clears the listener that
     * receives audio chunks.
     */
    @Override
    public void startRecording(String path, RecordStatusListener statusCallback, RecordAudioListener audioListener) throws CameraException {

        mRecordAudioListener = audioListener;

        Logger2.info(TAG, "startRecording:");

        IUVCService uvcService = getService();
        if (uvcService != null) {
            try {
                if (!uvcService.isRecording(mDeviceId, mServiceId)) {
                    if (mRecordAudioListener != null) {
                        uvcService.setRecordAudioCallback(mDeviceId, mServiceId, mUVCRecordAudioCallback);
                    }

                    if (getCallbackInfo().recordCallback != null) {
                        getCallbackInfo().recordCallback.close();
                    }
                    getCallbackInfo().recordCallback = new UVCServiceRecordCallback(mUIHandle, statusCallback);
                    uvcService.setRecordStatusCallback(mDeviceId, mServiceId, getCallbackInfo().recordCallback);

                    if (path != null) {
                        uvcService.setVideoPath(mDeviceId, mServiceId, path);
                    }

                    uvcService.startRecording(mDeviceId, mServiceId);
                }
            } catch (RemoteException e) {
                Logger2.errorWithThrowable(TAG, "handleStartRecording:", e);
            }
        }
    }

    /**
     * Audio stub. onAudioDataCreate opens the shared mapping into the outer mMemoryAudioFile. Each
     * onAudioDataAvailable then copies dataSize bytes from the start of it into a new array, so
     * the listener may keep each array.
     */
    private IUVCServiceRecordAudioCallback.Stub mUVCRecordAudioCallback = new IUVCServiceRecordAudioCallback.Stub() {

        // Size announced by onAudioDataCreate; reads use each call's own dataSize instead.
        public int mMemorySize;

        @Override
        public void onAudioDataAvailable(int dataSize) {
            // Chunks are dropped once the mapping is closed (after stopRecording, disconnect or
            // release) or when no audio listener is set.
            if (mMemoryAudioFile != null && mRecordAudioListener != null) {
                try {
                    byte[] audioDataByte = new byte[dataSize];
                    // Both offsets are 0, so each chunk is read from the start of the mapping. A
                    // non-positive result is logged and the chunk is dropped.
                    int ret = mMemoryAudioFile.read(audioDataByte, 0, 0, dataSize);
                    if (ret > 0) {
                        mRecordAudioListener.onAudioDataAvailable(audioDataByte);
                    } else {
                        Logger2.warn(TAG, "audio data length <=0. ret = " + ret);
                    }
                } catch (IOException e) {
                    Logger2.errorWithThrowable(TAG, "", e);
                }
            }
        }

        @Override
        public void onAudioDataCreate(SharedMemoryDescriptor sharedMemoryDescriptor, int dataSize) {
            mMemorySize = dataSize;

            mMemoryAudioFile = MemoryFile.open(mContext, sharedMemoryDescriptor);

        }
    };

    /**
     * Preview frame stub kept in CallbackInfo.frameCallback. onFrameCreated sizes a reusable
     * buffer and opens the shared mapping. onFrameAvailable copies each frame into that same
     * buffer and passes it on, so the app gets one array refilled per frame and must copy any data
     * it keeps.
     */
    public class UVCServiceOnFrameAvailable extends IUVCServiceOnFrameAvailable.Stub {

        private IFrameCallback mIFrameCallback;

        /**
         * Allocated with mFrameSize bytes on each onFrameCreated and reused for every frame until
         * the next one.
         */
        private byte[] frameBuffer;

        private int mFrameSize;

        /**
         * Set by close and never cleared, so a closed stub never delivers frames again.
         */
        private boolean hadCalledClosed = false;

        /**
         * This stub's own mapping, separate from the outer class's mMemoryFile.
         */
        private MemoryFile mMemoryFile;

        public UVCServiceOnFrameAvailable() {

        }

        public UVCServiceOnFrameAvailable(IFrameCallback pIFrameCallback) {
        }

        public void close() {
            hadCalledClosed = true;
            mIFrameCallback = null;
            if (mMemoryFile != null) {
                mMemoryFile.close();
                mMemoryFile = null;
            }
        }

        @Override
        public void finalize() throws Throwable {
            mIFrameCallback = null;
            super.finalize();
        }

        /**
         * Frames are dropped until onFrameCreated has set a positive size and opened the mapping.
         * Example: with a frame size of 460800, each call reads 460800 bytes from offset 0 into
         * frameBuffer. If the read returns more than 0, the whole array is passed on.
         */
        @Override
        public void onFrameAvailable() {

            if (mFrameSize <= 0) {
                Logger2.warn(TAG, "mFrameSize zero");
                return;
            }

            if (mMemoryFile == null) {
                Logger2.warn(TAG, "Memory File is null");
                return;
            }

            try {

                if (hadCalledClosed) {
                    return;
                }

                int dataSize = mMemoryFile.read(frameBuffer, 0, 0, mFrameSize);
                if (dataSize > 0) {
                    // Checked again after the read, so a close that lands during the read still
                    // stops delivery.
                    if (!hadCalledClosed && mIFrameCallback != null) {
                        mIFrameCallback.onFrameAvailable(frameBuffer);
                    }
                } else {
                    Logger2.error(TAG, "handleSetFrameCallback#onFrameAvailable read buffer is null");
                }
            } catch (IOException e) {
                Logger2.errorWithThrowable(TAG, "", e);
            }
        }

        /**
         * Each call replaces the old mapping and buffer with new ones of frameSize bytes. The
         * preview size is used only in the log line, but a null size or a CameraException returns
         * before anything changes. In that case the previous size and mapping, if any, stay in
         * use.
         */
        @Override
        public void onFrameCreated(SharedMemoryDescriptor sharedMemoryDescriptor, int frameSize) {

            try {
                Size previewSize = CameraDevice.this.getPreviewSize();
                if (previewSize == null) {
                    Logger2.error(TAG, "getPreviewSize is null");
                    return;
                }

                mFrameSize = frameSize;
                Logger2.info(TAG, "mFrameSize = " + mFrameSize + " width = " + previewSize.width + " height = " + previewSize.height);

                if (mMemoryFile != null) {
                    mMemoryFile.close();
                    mMemoryFile = null;
                }

                frameBuffer = new byte[mFrameSize];
                mMemoryFile = MemoryFile.open(mContext, sharedMemoryDescriptor);

            } catch (CameraException e) {
                Logger2.errorWithThrowable(TAG, "", e);
            }

        }

        /**
         * Swaps the app callback without touching the mapping, so the next frame goes to the new
         * target.
         */
        public void setFrameCallback(IFrameCallback pIFrameCallback) {
            this.mIFrameCallback = pIFrameCallback;
        }

    }

    /**
     * Forwards the service's focus-moving flag to the app callback until close clears it; after
     * that, events are ignored.
     */
    public class UVCServicesAutoFocusCallback extends IUVCServicesAutoFocusCallback.Stub {

        private IAutoFocusMoveCallback mAutoFocusMoveCallback;

        public UVCServicesAutoFocusCallback(IAutoFocusMoveCallback autoFocusMoveCallback) {
            mAutoFocusMoveCallback = autoFocusMoveCallback;
        }

        public void close() {
            mAutoFocusMoveCallback = null;
        }

        @Override
        public void onAutoFocus(boolean start) {
            if (mAutoFocusMoveCallback != null) {
                mAutoFocusMoveCallback.onAutoFocusMoving(start);
            }
        }
    }

    /**
     * Static, so it holds no reference to the CameraDevice. onFrameCreated must come first to open
     * the mapping and size the buffer. onFrameAvailable then copies one frame, submits the
     * encoding and closes the mapping, so a further onFrameAvailable without a new onFrameCreated
     * only logs an error.
     */
    public static class TakePictureCallback extends IUVCServicePictureCallback.Stub {

        private MemoryFile memoryCaptureFile;

        private final Context context;

        private byte[] frameBuffer;
        private int width = 0;
        private int height = 0;
        private int captureFrameSize = 0;

        private final ShutterCallback shutterCallback;

        private final PictureCallback yuvCallback;
        private final PictureCallback jpegCallback;


        /**
         * One submitter shared by all TakePictureCallback instances, built once when the class is
         * initialised.
         */
        private static final TaskSubmitter EXCEED_WAIT_POOL = MediaSessionCompat.v1(3, 5, 10L, TimeUnit.SECONDS, TAG);


        public TakePictureCallback(Context context, ShutterCallback shutterCallback, PictureCallback yuvCallback, PictureCallback jpegCallback) {
            this.context = context;
            this.shutterCallback = shutterCallback;
            this.yuvCallback = yuvCallback;
            this.jpegCallback = jpegCallback;
        }

        @Override
        public void onFrameAvailable() {

            if (memoryCaptureFile == null) {
                Logger2.error(TAG, "Memory File is null");
                return;
            }

            // Fires before the frame is read, so it runs even when the read returns nothing or
            // throws.
            if (shutterCallback != null) {
                shutterCallback.onShutter();
            }

            try {

                Logger2.info(TAG, "TakePictureCallback->onFrameAvailable");

                int dataSize = memoryCaptureFile.read(frameBuffer, 0, 0, captureFrameSize);

                Logger2.info(TAG, "handleTakePicture#onFrameAvailable read after ret=" + dataSize);

                // The task is submitted under JpegEncodeTask's simple class name with frameBuffer.
                // The mapping is closed straight after, since the bytes are already copied out.
                if (dataSize > 0) {
                    ((NamedTaskSubmitter) EXCEED_WAIT_POOL).executeNamed(JpegEncodeTask.class.getSimpleName(), new JpegEncodeTask(yuvCallback, jpegCallback, frameBuffer, width, height));
                    memoryCaptureFile.close();
                    memoryCaptureFile = null;
                } else {
                    // The mapping is also closed when the read returns nothing.
                    if (memoryCaptureFile != null) {
                        memoryCaptureFile.close();
                        memoryCaptureFile = null;
                    }
                }


            } catch (IOException e) {
                e.printStackTrace();
            }

        }

        /**
         * Records the size and dimensions for the JPEG step and opens the mapping. Example: a
         * 1280x720 capture with dataSize 1382400 gets a 1382400-byte buffer, the 1280*720*3/2
         * bytes NV21 uses at that size.
         */
        @Override
        public void onFrameCreated(SharedMemoryDescriptor sharedMemoryDescriptor, int dataSize, int width, int height) {
            this.captureFrameSize = dataSize;
            this.width = width;
            this.height = height;
            Logger2.info(TAG, "take picture mFrameSize = " + captureFrameSize + " width = " + this.width + " height = " + this.height);

            memoryCaptureFile = MemoryFile.open(context, sharedMemoryDescriptor);
            frameBuffer = new byte[captureFrameSize];
        }
    }

    /**
     * Runs the picture callbacks for one frame. The raw bytes go to the YUV callback unchanged;
     * then the same bytes are read as NV21 and compressed to JPEG for the other callback. Both
     * share one try, so an exception from the YUV callback skips the JPEG step and is logged.
     */
    public static class JpegEncodeTask implements Runnable {

        private PictureCallback jpegCallback, yuvCallback;
        private int width, height;
        private byte[] frameData;
        private MemoryFile memoryFile;

        public JpegEncodeTask(PictureCallback yuvCallback, PictureCallback jpegCallback, byte[] frameBuffer, int width, int height) {
            this.yuvCallback = yuvCallback;
            this.jpegCallback = jpegCallback;
            this.frameData = frameBuffer;
            this.width = width;
            this.height = height;
        }

        @Override
        public void run() {
            ByteArrayOutputStream jpegOutputStream = null;
            try {

                // YUV Callback
                if (yuvCallback != null) {
                    yuvCallback.onPictureTaken(frameData);
                }

                // Jpeg Callback
                if (jpegCallback != null) {
                    // No strides are given, so the data must be tightly packed: width*height luma
                    // bytes, then width*height/2 bytes of interleaved chroma.
                    YuvImage image = new YuvImage(frameData, ImageFormat.NV21, width, height, null);

                    jpegOutputStream = new ByteArrayOutputStream();
                    // Quality 90 on the 0 to 100 scale. The rectangle covers the full frame, so
                    // nothing is cropped.
                    image.compressToJpeg(new Rect(0, 0, width, height), 90, jpegOutputStream);
                    jpegCallback.onPictureTaken(jpegOutputStream.toByteArray());
                }

            } catch (Exception e) {
                Logger2.errorWithThrowable(TAG, "", e);
            } finally {

                if (jpegOutputStream != null) {
                    try {
                        jpegOutputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                if (memoryFile != null) {
                    memoryFile.close();
                    memoryFile = null;
                }
            }
        }
    }

    /**
     * Each service event is posted to the given handler (CameraDevice passes its main handler) and
     * delivered under mLock. Error and stop are terminal: after either is delivered the listener
     * is cleared, so at most one of them reaches the app. Prepare, pause and resume leave the
     * listener in place.
     */
    public class UVCServiceRecordCallback extends IUVCServiceRecordCallback.Stub {

        private RecordStatusListener mCameraRecordListener;
        private Handler mHandler;

        /**
         * Guards mCameraRecordListener, which the constructor, close and every posted runnable
         * read or write.
         */
        private ReentrantLock mLock = new ReentrantLock();

        public UVCServiceRecordCallback(Handler handler, RecordStatusListener statusListener) {
            this.mHandler = handler;

            try {
                mLock.lock();
                this.mCameraRecordListener = statusListener;
            } finally {
                mLock.unlock();
            }
        }

        /**
         * Clears the listener 10 ms later on the handler rather than at once. Events posted before
         * close therefore still reach the listener.
         */
        public void close() {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    mLock.lock();

                    mCameraRecordListener = null;

                    mLock.unlock();
                }
            }, 10);
        }

        @Override
        public void onRecordError(final int error) {

            Logger2.info(TAG, "onRecordError:");

            mHandler.post(new Runnable() {
                @Override
                public void run() {

                    // The listener is cleared after the error is reported, so a later stop event
                    // reaches nobody.
                    mLock.lock();

                    if (mCameraRecordListener != null) {
                        mCameraRecordListener.onCameraRecordError(error);
                        mCameraRecordListener = null;
                    }

                    mLock.unlock();
                }
            });
        }

        @Override
        public void onRecordPaused() {
            Logger2.info(TAG, "onRecordStopped:");
            mHandler.post(new Runnable() {
                @Override
                public void run() {

                    mLock.lock();

                    if (mCameraRecordListener != null) {
                        mCameraRecordListener.onCameraRecordPaused();
                    }

                    mLock.unlock();
                }
            });
        }

        @Override
        public void onRecordPrepared() {
            Logger2.info(TAG, "onRecordPrepared:");
            mHandler.post(new Runnable() {
                @Override
                public void run() {

                    try {

                        mLock.lock();

                        if (mCameraRecordListener != null) {
                            mCameraRecordListener.onCameraRecordPrepared();
                        }
                    } finally {
                        mLock.unlock();
                    }
                }
            });
        }

        @Override
        public void onRecordResume() {
            Logger2.info(TAG, "onRecordStopped:");
            mHandler.post(new Runnable() {
                @Override
                public void run() {

                    mLock.lock();

                    if (mCameraRecordListener != null) {
                        mCameraRecordListener.onCameraRecordResume();
                    }

                    mLock.unlock();
                }
            });
        }

        /**
         * Clearing after onCameraRecordStoped makes the stop report one-shot for this callback
         * object.
         */
        @Override
        public void onRecordStopped() {
            Logger2.info(TAG, "onRecordStopped:");
            mHandler.post(new Runnable() {
                @Override
                public void run() {

                    mLock.lock();

                    try {
                        if (mCameraRecordListener != null) {
                            mCameraRecordListener.onCameraRecordStoped();
                            mCameraRecordListener = null;
                        }

                    } finally {
                        mLock.unlock();
                    }
                }
            });
        }
    }

    /**
     * Holds the stubs currently registered with the service, plus the status listener. onClosed
     * and onError replace the whole holder and restore only the listener.
     */
    public static class CallbackInfo {

        public UVCServiceRecordCallback    recordCallback;
        public UVCServiceOnFrameAvailable  frameCallback;
        public UVCServicesAutoFocusCallback autoFocusCallback;
        public CameraStatusListener        statusListener;

        /**
         * Closes and drops each stub but leaves the status listener untouched. The record stub
         * clears its own listener only when its delayed close runs.
         */
        public void closeAll() {
            if (frameCallback != null) {
                frameCallback.close();
                frameCallback = null;
            }
            if (recordCallback != null) {
                recordCallback.close();
                recordCallback = null;
            }
            if (autoFocusCallback != null) {
                autoFocusCallback.close();
                autoFocusCallback = null;
            }
        }
    }

    /**
     * Shows the app's view on the service's virtual display in a Presentation and turns frames the
     * service writes to an RGBA ImageReader into callback data. Calls must go construct,
     * configure, start, stop. Stop clears service, so a stopped renderer cannot start again, and
     * CameraDevice builds a new one each time.
     */
    public static class CameraRenderer implements ImageReader.OnImageAvailableListener, SurfaceCallback {

        private Context context;
        private FrameLayout container;
        private Presentation presentation;
        private IUVCService service;
        private int displayId;
        /**
         * True from the reader's creation in startPresentation until stopPresentation. Once it is
         * false, onImageAvailable stops draining and detaches itself.
         */
        private boolean running = false;
        private int deviceId;
        private int serviceId;
        private int width;
        private int height;
        private ImageReader imageReader;
        /**
         * Id of the texture-view surface added in onSurfaceCreated; -1 until then.
         * stopPresentation passes it to removeSurface.
         */
        private int surfaceId = -1;
        private IRenderFrameCallback frameCallback;
        @YuvFormat
        public int format;
        /**
         * Set by configureFormat: width*height*3/2 for formats 1 to 4, width*height*4 for format
         * 9.
         */
        private int frameSize = 0;
        /**
         * Used only for format 9. It is sized by configureFormat and refilled for each frame, so
         * the callback gets the same array every time.
         */
        private byte[] renderBuffer;
        private View view;
        private Handler handler;

        public CameraRenderer(Context context, int displayId, int deviceId, int serviceId, View view, IUVCService service, int width, int height) {
            this.context = context;
            this.displayId = displayId;
            this.deviceId = deviceId;
            this.serviceId = serviceId;
            this.view = view;
            this.service = service;
            this.width = width;
            this.height = height;
        }

        public static void start(CameraRenderer render) throws RemoteException {
            render.startPresentation();
        }

        public static void stop(CameraRenderer render) throws RemoteException {
            render.stopPresentation();
        }

        /**
         * Drains up to getMaxImages (2, as set in startPresentation) images per notification, each
         * time taking only the latest. acquireLatestImage returns null when nothing is queued, so
         * extra passes do nothing.
         */
        @Override
        public void onImageAvailable(ImageReader reader) {

            synchronized (this) {
                if (reader == null) {
                    return;
                }

                for (int i = 0; i < reader.getMaxImages(); i++) {

                    if (!running) {
                        reader.setOnImageAvailableListener(null, null);
                        return;
                    }

                    Image image = null;
                    try {
                        image = reader.acquireLatestImage();
                        if (image != null) {
                            processImage(image);
                        }
                    } finally {
                        // Closing in finally frees the reader's slot even when processImage
                        // throws.
                        if (image != null) {
                            image.close();
                        }
                    }
                }
            }

        }

        /**
         * Runs through the SurfaceCallback set on the CameraTextureView in startPresentation. The
         * surface is registered as a non-virtual output, and its hashCode is kept as the id for
         * removal.
         */
        @Override
        public void onSurfaceCreated(Surface surface) {

            Logger2.info(TAG, "startRender onSurfaceCreated");

            try {
                if (service != null) {
                    surfaceId = surface.hashCode();
                    service.addSurface(deviceId, serviceId, surfaceId, surface, false);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onSurfaceChanged(Surface surface, int width, int height) {

        }

        @Override
        public void onSurfaceDestroy(Surface surface) {

        }

        @Override
        public void onSurfaceUpdate(Surface surface) {

        }

        /**
         * Must run before start so that frameSize and renderBuffer match the constructor's size;
         * startRenderCameraStream does this.
         */
        public static void configure(CameraRenderer render, IRenderFrameCallback callback, @YuvFormat int format) {
            render.configureFormat(callback, format);
        }

        /**
         * Undoes startPresentation: stops the reader and presentation, detaches both surfaces from
         * the service, empties the container and quits the reader thread. With service set to
         * null, a second stop and a later start both return without doing anything.
         */
        private void stopPresentation() throws RemoteException {

            synchronized (this) {
                if (service != null) {
                    // Cleared under the same lock as onImageAvailable, so a notification that runs
                    // afterwards sees false and detaches instead of using the closed reader.
                    running = false;
                    imageReader.close();
                    imageReader = null;
                    presentation.dismiss();

                    service.removeSurface(deviceId, serviceId, surfaceId);
                    service.setRenderSurface(deviceId, serviceId, null);

                    container.removeAllViews();
                    handler.getLooper().quit();
                    container = null;
                    view = null;
                    handler = null;
                    presentation = null;
                    context = null;
                    service = null;
                }
            }
        }

        /**
         * Example: at 1280x720, formats 1 to 4 give frameSize 1382400 (1280*720*3/2). Format 9
         * gives frameSize and renderBuffer of 3686400 bytes (1280*720*4). Any other format leaves
         * both unchanged.
         */
        private void configureFormat(IRenderFrameCallback callback, @YuvFormat int format) {
            synchronized (this) {
                this.frameCallback = callback;
                this.format = format;
                switch (format) {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                        frameSize = width * height * 3 / 2;
                        break;
                    case 9:
                        frameSize = width * height * 4;
                        renderBuffer = new byte[width * height * 4];
                        break;
                }
            }
        }

        /**
         * Builds the display side: inflates the render layout, wires the texture view and moves
         * the app view into the container. It then shows the container in a Presentation on the
         * virtual display for the service's display id. The reader and its thread are created only
         * when none exists, and the reader's surface is handed to the service on every run.
         */
        private void startPresentation() throws RemoteException {

            synchronized (this) {

                if (service == null) {
                    return;
                }

                container = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.selvovel_platform_camera_render, null);
                CameraTextureView textureView = container.findViewById(R.id.id_selvovel_platform_render_view);
                // Example: 1280x720 gives about 1.778; multiplying by 1.0f makes it a float
                // division.
                textureView.setAspectRatio(width * 1.0f / height * 1.0f);
                textureView.setSurfaceCallback(this);

                // Moves the app view, if any, into the container so it appears on the virtual
                // display with the camera texture.
                if (view != null) {
                    ViewGroup parent = (ViewGroup) view.getParent();
                    if (parent != null) {
                        // A view may have only one parent, and addView would throw
                        // IllegalStateException otherwise. Only view is removed from the old
                        // parent.
                        parent.removeView(view);
                    }
                    container.addView(view);
                }

                // The presentation is sized to the preview width and height given to the
                // constructor.
                presentation = DisplayUtils.createPresentation(context, container, DisplayUtils.getVirtualDisplay(context, displayId), width, height, false);

                // the presentation window is shown as an overlay on the virtual display
                Window window = presentation.getWindow();
                if (null != window) {
                    // TYPE_APPLICATION_OVERLAY is required from API 26. Below that, TYPE_PHONE is
                    // used for the same overlay window.
                    // From Android 11 the window keeps its window context's type, which refuses
                    // another.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
                    } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                        window.setType(WindowManager.LayoutParams.TYPE_PHONE);
                    }
                }
                presentation.show();

                if (imageReader == null) {
                    HandlerThread thread = new HandlerThread(CameraRenderer.class.getSimpleName());
                    thread.start();
                    handler = new Handler(thread.getLooper());

                    // RGBA_8888 with at most 2 buffered images. The listener runs on the new
                    // thread, not the main thread.
                    imageReader = ImageReader.newInstance(width, height, android.graphics.PixelFormat.RGBA_8888, 2);
                    imageReader.setOnImageAvailableListener(this, handler);

                    running = true;
                }

                service.setRenderSurface(deviceId, serviceId, imageReader.getSurface());
            }

        }

        /**
         * Example: a 1280-pixel-wide RGBA image has pixelStride 4, so rowBytes is 5120. With a row
         * stride of 5184, each row carries 64 padding bytes that are dropped before use. Errors
         * from packing, conversion or the callback are logged and the frame is skipped.
         */
        private void processImage(final Image image) {

            final int width = image.getWidth();
            final int height = image.getHeight();

            Image.Plane[] planes = image.getPlanes();
            // RGBA_8888 has a single plane holding all four channels.
            ByteBuffer rgbaBuffer = planes[0].getBuffer();
            final int pixelStride = planes[0].getPixelStride();
            final int rowStride = planes[0].getRowStride();

            if (frameCallback != null) {

                try {
                    int rowBytes = width * pixelStride;
                    if (format == 9) {
                        // Each row is copied into renderBuffer, which the reader's size fills
                        // exactly, without its padding. The pixel data is untouched.
                        ImagePlanes.packRows(rgbaBuffer, rowStride, rowBytes, height, ByteBuffer.wrap(renderBuffer));
                        frameCallback.onFrameAvailable(renderBuffer, width, height);

                    } else {
                        // clear sets the position to 0 and the limit to the capacity, so the
                        // buffer is read from its first byte.
                        rgbaBuffer.clear();
                        ByteBuffer src = rgbaBuffer;
                        if (rowStride != rowBytes) {
                            // Padded rows are packed first, as the converter reads rows back to back.
                            src = ImagePlanes.packRows(rgbaBuffer, rowStride, rowBytes, height, null);
                        }
                        // The packed pixel data and the requested format go to the native
                        // converter; its output goes to the callback with the image size.
                        byte[] nv21 = YuvUtils.nativeABGRToYUV420(src, width, height, format);
                        frameCallback.onFrameAvailable(nv21, width, height);
                    }
                } catch (Exception e) {
                    Logger2.warn(TAG, e.getMessage());
                }
            }

        }

    }

}
