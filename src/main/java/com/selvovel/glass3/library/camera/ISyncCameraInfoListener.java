package com.selvovel.glass3.library.camera;

/**
 * Takes a value that a UVC camera reports: an Integer (AE, EC, antibanding) or a CameraRoi.
 */
public interface ISyncCameraInfoListener {
    void onCameraInfo(Object info);
}
