package com.selvovel.glass3.library.sensor;

/**
 * Told by the sensor library of each reading of the glasses' sensors.
 */
public interface SyncSensorListener {
    void onSensorChanged(SensorInfo info);
}
