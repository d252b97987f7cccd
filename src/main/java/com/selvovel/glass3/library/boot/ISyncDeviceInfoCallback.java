package com.selvovel.glass3.library.boot;

/**
 * Answer of the device to a device-info request: its 64-byte record (see DeviceInfo).
 */
public interface ISyncDeviceInfoCallback {
    void onDeviceInfoCallback(byte[] deviceInfo);
}
