package com.selvovel.glass3.library.proxy;

/**
 * A frame of a command's result: byte 0 the service id, then the data.
 */
public interface IOnResultCallback {
    void onFrameAvailable(byte[] frame);
}
