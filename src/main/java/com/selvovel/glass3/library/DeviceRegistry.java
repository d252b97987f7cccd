package com.selvovel.glass3.library;

import android.util.SparseArray;

/**
 * A device library's object for each connected device, by device key (SensorManager, LCDManager).
 */
public abstract class DeviceRegistry<T> {

    private final SparseArray<T> objects = new SparseArray<>();

    protected abstract T create();

    protected abstract void destroy(T object);

    /**
     * Keeps the object that a key already has.
     */
    public synchronized void add(int deviceKey) {
        if (objects.get(deviceKey) == null) {
            objects.put(deviceKey, create());
        }
    }

    public synchronized T get(int deviceKey) {
        return objects.get(deviceKey);
    }

    /**
     * Drops the entry without destroying its object.
     */
    public synchronized void remove(int deviceKey) {
        objects.remove(deviceKey);
    }

    public synchronized void release() {
        for (int i = 0; i < objects.size(); i++) {
            destroy(objects.valueAt(i));
        }
        objects.clear();
    }
}
