package com.selvovel.glass3.library;

import android.hardware.usb.UsbDevice;

/**
 * One connected pair of glasses, as the clients see it.
 */
public interface IGlassDevice {
    /**
     * @return the device key, USBMonitor.getDeviceKey of its USB device
     */
    int getDeviceId();

    UsbDevice getUsbDevice();
}
