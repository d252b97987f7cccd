/*
 * Holds the callback type through which the proxy hands each session its frame copy.
 */
package com.selvovel.glass3.platform.proxy.camera;

public interface ICameraSession {

    interface onDateCallBack {
        void onFrame(byte[] buffer);
    }

}
