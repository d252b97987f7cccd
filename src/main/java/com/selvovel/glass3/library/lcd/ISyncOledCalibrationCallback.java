package com.selvovel.glass3.library.lcd;

/**
 * Takes the OLED calibration that the glasses report.
 */
public interface ISyncOledCalibrationCallback {
    void onOledCalibrationCallback(int lh, int lv, int rh, int rv, byte[] reserve);
}
