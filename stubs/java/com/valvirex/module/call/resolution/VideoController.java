package com.valvirex.module.call.resolution;

import android.content.Context;
import android.log.L;

/**
 * Part of the video SDK stand-in: the SDK's camera and video capture, which drives the device's
 * cameras and the native renderer, neither of which is rebuilt here. Of the call module's calls it
 * only logs two: a switch of the camera in use (0 back, 1 front, 2 an outside source whose frames
 * the app puts into NativeDataSourceManager), which it keeps, and the stream that the far end asked
 * for.
 */
public class VideoController {

    private static final String TAG = "VideoController";

    public int cameraId = 1;

    public VideoController(Context context) {
    }

    public void switchCamera(int cameraId) {
        L.i(TAG, "switchCamera " + this.cameraId + " -> " + cameraId);
        this.cameraId = cameraId;
    }

    public void prepare() {
    }

    public void startCapture() {
    }

    public void stopCapture() {
    }

    public void requestStream(String sourceId, int width, int height, float frameRate) {
        L.i(TAG, "requestStream " + sourceId + " " + width + "x" + height + "@" + frameRate);
    }

    public void muteVideo() {
    }

    public void unmuteVideo() {
    }

    public void setMode(int mode) {
    }

    public void stopCall() {
    }

    public void release() {
    }
}
