package com.selvovel.glass3.core.camera.client;

/**
 * Told when a glasses camera takes a picture's frame.
 */
public interface ShutterCallback {
    void onShutter();
}
