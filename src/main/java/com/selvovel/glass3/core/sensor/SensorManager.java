package com.selvovel.glass3.core.sensor;

import android.util.SparseArray;

import com.selvovel.glass3.library.sensor.Sensor;

/**
 * The sensor service's Sensor of each connected device, by device key (as KeyManager keeps the
 * keys).
 */
public class SensorManager {

    private static final SensorManager INSTANCE = new SensorManager();

    private final SparseArray<Sensor> sensors = new SparseArray<>();

    public static SensorManager getInstance() {
        return INSTANCE;
    }

    public synchronized Sensor get(int key) {
        return sensors.get(key);
    }

    /** Opens the sensors of the device at the key, unless they are open. */
    public synchronized void add(int key) {
        if (sensors.get(key) == null) {
            sensors.put(key, new Sensor());
        }
    }

    /** Drops the entry; the caller destroys its Sensor. */
    public synchronized void remove(int key) {
        sensors.remove(key);
    }

    public synchronized void release() {
        for (int i = 0; i < sensors.size(); i++) {
            sensors.valueAt(i).destroy();
        }
        sensors.clear();
    }
}
