package com.selvovel.glass3.library.usb;

/**
 * USB helpers for the device libraries.
 */
public class USBUtils {

    /**
     * The usbfs folder that holds the device's node: "/dev/bus/usb" for "/dev/bus/usb/001/002".
     */
    public static String getUSBFSName(USBMonitor.UsbControlBlock controlBlock) {
        String name = controlBlock.getDeviceName();
        String[] parts = name == null ? new String[0] : name.split("/");
        if (parts.length < 3) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 1; i < parts.length - 2; i++) {
            builder.append('/').append(parts[i]);
        }
        return builder.toString();
    }
}
