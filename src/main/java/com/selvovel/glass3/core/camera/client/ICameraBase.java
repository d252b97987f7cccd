/*
 * Declares what a caller can do with one opened glasses camera. Every call can throw
 * CameraException except getCameraId, isCameraOpened and isCameraConnected. Callers set or read
 * the preview size and pixel format, and connect and disconnect the camera. Frames reach a caller
 * in three ways: an IFrameCallback for each frame, picture callbacks or a file path for single
 * shots, and a render stream tied to a View. The remaining calls read or write exposure, focus,
 * anti-banding, EV, FOV, ROI and EXIF through library entity types.
 */
package com.selvovel.glass3.core.camera.client;

import android.view.View;

import com.selvovel.glass3.library.IDeviceAbility;
import com.selvovel.glass3.library.camera.entity.CameraAeData;
import com.selvovel.glass3.library.camera.entity.CameraAfData;
import com.selvovel.glass3.library.camera.entity.CameraCapability;
import com.selvovel.glass3.library.camera.entity.CameraExif;
import com.selvovel.glass3.library.camera.entity.CameraRoi;
import com.selvovel.glass3.library.camera.entity.Size;

import java.util.List;

/**
 * A camera of the glasses, opened by the camera client: its preview size, its connection, the
 * frames it hands to a callback, pictures, a rendered stream and its controls (AE, AF, ROI, EV,
 * FOV).
 */
public interface ICameraBase extends IDeviceAbility {

    int getCameraId();

    void setPreviewSize(int width, int height, int pixelFormat) throws CameraException;

    void resize(int width, int height, int pixelFormat) throws CameraException;

    Size getPreviewSize() throws CameraException;

    List<Size> getSupportedPreviewSizeList() throws CameraException;

    void connect() throws CameraException;

    void disconnect() throws CameraException;

    boolean isCameraOpened();

    boolean isCameraConnected();

    void setFrameCallback(IFrameCallback callback, int pixelFormat) throws CameraException;

    void takePicture(String path) throws CameraException;

    /**
     * yuvCallback and jpegCallback share the PictureCallback type, so swapping the two arguments
     * still compiles; only their position tells them apart.
     */
    void takePicture(ShutterCallback shutterCallback, PictureCallback yuvCallback, PictureCallback jpegCallback) throws CameraException;

    /**
     * Frames go to the IRenderFrameCallback with their width and height, in the yuvFormat given
     * here; stopRenderCameraStream takes no arguments.
     */
    void startRenderCameraStream(View view, IRenderFrameCallback callback, int yuvFormat) throws CameraException;

    void stopRenderCameraStream() throws CameraException;

    int getAe() throws CameraException;

    void setAe(int value) throws CameraException;

    boolean getAeLock() throws CameraException;

    void setAeLock(boolean isAeLock) throws CameraException;

    boolean getAfLock() throws CameraException;

    void setAfLock(boolean isAfLock) throws CameraException;

    int getAntibanding() throws CameraException;

    void setAntibanding(int value) throws CameraException;

    int getEc() throws CameraException;

    void setEc(int value) throws CameraException;

    int getEvBias() throws CameraException;

    void setEvBias(int value) throws CameraException;

    void setFov(int value) throws CameraException;

    CameraAeData getAutoExposure() throws CameraException;

    void setAutoExposure(CameraAeData aeData) throws CameraException;

    CameraRoi getRoi() throws CameraException;

    void setRoi(CameraRoi roiData) throws CameraException;

    CameraExif getExif() throws CameraException;

    CameraCapability getCameraCapability() throws CameraException;

    void setAutoFocusCallback(IAutoFocusMoveCallback focusMoveCallback) throws CameraException;

    void setConfigCaf(CameraAfData afData) throws CameraException;

    /**
     * startCaf takes no arguments, unlike startSaf, so any focus settings for it go through
     * setConfigCaf.
     */
    void startCaf() throws CameraException;

    void stopCaf() throws CameraException;

    /**
     * Single focus gets its CameraAfData with the call itself, and either kind of focus is stopped
     * through stopCaf or stopAf.
     */
    void startSaf(CameraAfData afData) throws CameraException;

    void stopAf() throws CameraException;
}
