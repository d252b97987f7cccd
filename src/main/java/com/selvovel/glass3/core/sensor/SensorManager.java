package com.selvovel.glass3.core.sensor;

import com.selvovel.glass3.library.DeviceRegistry;
import com.selvovel.glass3.library.sensor.Sensor;

/**
 * The Sensor of each connected device, by device key (as KeyManager keeps the keys).
 */
public class SensorManager extends DeviceRegistry<Sensor> {

    private static final SensorManager instance = new SensorManager();

    public static SensorManager getInstance() {
        return instance;
    }

    @Override
    protected Sensor create() {
        return new Sensor();
    }

    @Override
    protected void destroy(Sensor sensor) {
        sensor.destroy();
    }
}
