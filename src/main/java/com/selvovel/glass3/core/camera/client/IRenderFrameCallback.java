package com.selvovel.glass3.core.camera.client;

/**
 * Takes each frame of a rendered camera stream (the camera with the view over it), in the YuvFormat
 * it was started with.
 */
public interface IRenderFrameCallback {
    void onFrameAvailable(byte[] data, int width, int height);
}
