package com.valvirex.module.call.resolution;

import android.content.Context;
import android.log.L;

/**
 * Part of the video SDK stand-in: the SDK's camera and video capture, which drives the device's
 * cameras and the native renderer, neither of which is rebuilt here. It keeps the state that the
 * call module sets: the camera in use (0 back, 1 front, 2 an outside source whose frames the app
 * puts into NativeDataSourceManager), whether capture runs, whether the video is muted, the
 * orientation mode and the stream that the far end asked for.
 */
public class VideoController {

    private static final String TAG = "VideoController";

    public int cameraId = 1;
    public boolean capturing;
    public boolean muted;
    public int mode;
    public String streamSourceId;

    public VideoController(Context context) {
    }

    public void switchCamera(int cameraId) {
        L.i(TAG, "switchCamera " + this.cameraId + " -> " + cameraId);
        this.cameraId = cameraId;
    }

    public void prepare() {
        capturing = true;
    }

    public void startCapture() {
        capturing = true;
    }

    public void stopCapture() {
        capturing = false;
    }

    public void requestStream(String sourceId, int width, int height, float frameRate) {
        L.i(TAG, "requestStream " + sourceId + " " + width + "x" + height + "@" + frameRate);
        streamSourceId = sourceId;
    }

    public void muteVideo() {
        muted = true;
    }

    public void unmuteVideo() {
        muted = false;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void stopCall() {
        streamSourceId = null;
    }

    public void release() {
        capturing = false;
        muted = false;
    }
}
