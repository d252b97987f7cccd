package com.selvovel.glass3.library.camera;

import java.nio.ByteBuffer;

/**
 * Takes each frame of a UVC camera, in the pixel format it was set with; the buffer is the
 * camera's until the call returns.
 */
public interface IFrameCallback {
    void onFrame(ByteBuffer frame);
}
