package com.selvovel.glass3.library.lcd;

/**
 * Takes the OLED calibration that the device keeps: lens positions (left and right, horizontal and
 * vertical) and the reserved bytes.
 */
public interface ISyncOledCalibrationCallback {
    void onOledCalibrationCallback(int lh, int lv, int rh, int rv, byte[] reserve);
}
