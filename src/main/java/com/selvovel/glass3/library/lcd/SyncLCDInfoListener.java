package com.selvovel.glass3.library.lcd;

/**
 * Takes the display's state that the glasses report.
 */
public interface SyncLCDInfoListener {
    void getLCDInfo(LCDInfo lcdInfo);
}
