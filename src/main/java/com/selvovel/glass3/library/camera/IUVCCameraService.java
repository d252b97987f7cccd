/*
 * Declares the operations on one UVC camera of the glasses: opening it from a USB control block
 * and setting its preview size. Preview output can be routed to a Surface, SurfaceHolder or
 * SurfaceTexture, and frames, status and button events go to callbacks. It also reads and sets
 * exposure, focus, ROI and face-detection controls. The getAe, getEc, getAntibanding and getRoi
 * reads hand their value to an ISyncCameraInfoListener instead of returning it, while the
 * int-returning setters give their result directly.
 */
package com.selvovel.glass3.library.camera;

import android.graphics.SurfaceTexture;
import android.hardware.usb.UsbDevice;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.selvovel.glass3.library.camera.entity.CameraAeData;
import com.selvovel.glass3.library.camera.entity.CameraAfData;
import com.selvovel.glass3.library.camera.entity.CameraCapability;
import com.selvovel.glass3.library.camera.entity.CameraExif;
import com.selvovel.glass3.library.camera.entity.CameraFdData;
import com.selvovel.glass3.library.camera.entity.CameraRoi;
import com.selvovel.glass3.library.camera.entity.Size;
import com.selvovel.glass3.library.usb.USBMonitor;

import java.util.List;

/**
 * A UVC camera of the glasses (UVCCamera): opened over a USB control block, its preview and the
 * frames it gives, and its controls.
 */
public interface IUVCCameraService {
    UsbDevice getDevice();

    String getDeviceName();

    USBMonitor.UsbControlBlock getUsbControlBlock();

    void open(USBMonitor.UsbControlBlock ctrlBlock);

    void close();

    void destroy();

    int startFaceDetection();

    int stopFaceDetection();

    int startCamera();

    int stopCamera();

    String getSupportedSize();

    List<Size> getSupportedSizeList();

    Size getPreviewSize();

    /**
     * The fullest overload takes a min and max fps and a bandwidth factor; the shorter overloads
     * drop some of these.
     */
    void setPreviewSize(int width, int height, int minFps, int maxFps, int mode, float bandwidthFactor);

    void setPreviewSize(int width, int height, int mode, float bandwidthFactor, int fps);

    void setPreviewSize(int width, int height, int mode, int fps);

    void setPreviewSize(int width, int height, int fps);

    void startPreview();

    void stopPreview();

    void setPreviewDisplay(Surface surface);

    void setPreviewDisplay(SurfaceHolder surfaceHolder);

    void setPreviewTexture(SurfaceTexture surfaceTexture);

    void startCapture(Surface captureSurface);

    void stopCapture();

    /**
     * pixelFormat chooses the format of the frames that the callback's onFrame receives.
     */
    void setFrameCallback(IFrameCallback callback, int pixelFormat);

    void setStatusCallback(IStatusCallback callback);

    void setButtonCallback(IButtonCallback callback);

    CameraExif getExif();

    /**
     * The value arrives later as an Integer in the listener; getRoi delivers a CameraRoi instead.
     */
    void getAe(ISyncCameraInfoListener infoListener);

    int setAe(int ae);

    void getEc(ISyncCameraInfoListener infoListener);

    int setEc(int ec);

    void getAntibanding(ISyncCameraInfoListener infoListener);

    int setAntibanding(int antibanding);

    void getRoi(ISyncCameraInfoListener infoListener);

    int setRoi(CameraRoi cameraRoi);

    int getEvBias();

    int setEvBias(int evBias);

    CameraFdData getReportFdResult();

    int getAutoFocusStatus();

    int stopAf();

    int startCaf();

    int stopCaf();

    int getAeLock();

    int setAeLock(int aeLock);

    int getAfLock();

    int setAfLock(int afLock);

    CameraAeData getAutoExposure();

    int setAutoExposure(CameraAeData cameraAeData);

    int setConfigCaf(CameraAfData cameraAfData);

    int startSaf(CameraAfData cameraAfData);

    CameraCapability getCameraCapability();
}
