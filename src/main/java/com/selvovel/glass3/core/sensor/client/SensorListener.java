package com.selvovel.glass3.core.sensor.client;

import com.selvovel.glass3.core.sensor.SensorEvent;

/**
 * Told of each reading of the sensor types it was registered for.
 */
public interface SensorListener {
    void onSensorChanged(SensorEvent event);
}
