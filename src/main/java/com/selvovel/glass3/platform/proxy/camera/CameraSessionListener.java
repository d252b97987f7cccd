package com.selvovel.glass3.platform.proxy.camera;

/**
 * Told by CameraProxy of the shared glasses camera: opened, connected (or connected already, at
 * the size and rate it runs with), closed, resized, or an error.
 */
public interface CameraSessionListener {
    void onCameraOpened();

    void onCameraConnected();

    void onCameraAlreadyConnected(int width, int height, int frameRate);

    void onCameraClosed();

    void onResolutionChanged(int width, int height, int frameRate);

    void onError(int code);
}
