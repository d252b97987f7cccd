package com.selvovel.glass3.core.camera.client;

/**
 * Takes each frame of a glasses camera.
 */
public interface IFrameCallback {
    void onFrameAvailable(byte[] data);
}
