package com.selvovel.glass3.library.lcd;

/**
 * Takes the display's info that the LCD library reads from the device.
 */
public interface SyncLCDInfoListener {
    void getLCDInfo(LCDInfo lcdInfo);
}
