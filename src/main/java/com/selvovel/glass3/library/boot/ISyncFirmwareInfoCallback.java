package com.selvovel.glass3.library.boot;

/**
 * Answer of the device to a firmware-info request (see FirmwareInfo).
 */
public interface ISyncFirmwareInfoCallback {
    void onFirmwareInfoCallback(int code, String firmwareVersion, long time);
}
