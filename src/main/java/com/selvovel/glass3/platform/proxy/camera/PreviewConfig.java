/*
 * Preview size and frame rate last requested through CameraProxy.openCamera, plus a flag that is
 * true while that connect is pending.
 */
package com.selvovel.glass3.platform.proxy.camera;

public class PreviewConfig {
    public int width;
    public int height;
    public int frameRate;
    public boolean connecting;

    public PreviewConfig(int width, int height, int frameRate) {
        this.width = width;
        this.height = height;
        this.frameRate = frameRate;
    }
}
