package com.selvovel.glass3.core.camera.client;

/**
 * Takes a picture of a glasses camera: its NV21 frame, or the frame as a JPEG.
 */
public interface PictureCallback {
    void onPictureTaken(byte[] data);
}
