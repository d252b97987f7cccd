package com.selvovel.glass3.core.camera.client;

/**
 * Told of a glasses camera's state.
 */
public interface CameraStatusListener {
    void onCameraConnected();

    void onCameraDisconnected();

    void onError(int code);

    void onCameraOpened();

    void onCameraClosed();
}
