package com.selvovel.glass3.core.camera.client;

import com.selvovel.glass3.library.IDeviceAbility;

/**
 * A camera of the glasses, opened by the camera client: its preview size, its connection and the
 * frames it hands to a callback.
 */
public interface ICameraBase extends IDeviceAbility {

    void setPreviewSize(int width, int height, int pixelFormat) throws CameraException;

    void connect() throws CameraException;

    void disconnect() throws CameraException;

    boolean isCameraOpened();

    void setFrameCallback(IFrameCallback callback, int pixelFormat) throws CameraException;
}
