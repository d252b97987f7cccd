package com.selvovel.glass3.core.sensor;

import android.util.SparseArray;

import com.selvovel.glass3.library.sensor.Sensor;

/**
 * The Sensor of each connected device, by device key (as KeyManager keeps the keys).
 */
public class SensorManager {

    private static final SensorManager instance = new SensorManager();
    private final SparseArray<Sensor> sensors = new SparseArray<>();

    private SensorManager() {
    }

    public static SensorManager getInstance() {
        return instance;
    }

    /**
     * Keeps the Sensor that a key already has.
     */
    public synchronized void add(int deviceKey) {
        if (sensors.get(deviceKey) == null) {
            sensors.put(deviceKey, new Sensor());
        }
    }

    public synchronized Sensor get(int deviceKey) {
        return sensors.get(deviceKey);
    }

    /**
     * Drops the entry without destroying its Sensor.
     */
    public synchronized void remove(int deviceKey) {
        sensors.remove(deviceKey);
    }

    public synchronized void release() {
        for (int i = 0; i < sensors.size(); i++) {
            sensors.valueAt(i).destroy();
        }
        sensors.clear();
    }
}
