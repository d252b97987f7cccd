package com.selvovel.glass3.library.boot;

/**
 * Answer of the device to a read or write of its SN: the result code and the SN.
 */
public interface IBootSnCallback {
    void onSnCallback(int result, String snCode);
}
