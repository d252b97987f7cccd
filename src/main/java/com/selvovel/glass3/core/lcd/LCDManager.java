package com.selvovel.glass3.core.lcd;

import android.util.SparseArray;

import com.selvovel.glass3.library.lcd.LCD;

/**
 * The display service's open displays, one LCD a device key.
 */
public class LCDManager {

    private static final LCDManager INSTANCE = new LCDManager();

    private final SparseArray<LCD> displays = new SparseArray<>();

    public static LCDManager getInstance() {
        return INSTANCE;
    }

    public synchronized LCD get(int key) {
        return displays.get(key);
    }

    /** Opens the display of the device at the key, unless it is open. */
    public synchronized void add(int key) {
        if (displays.get(key) == null) {
            displays.put(key, new LCD());
        }
    }

    public synchronized void remove(int key) {
        LCD lcd = displays.get(key);
        if (lcd != null) {
            lcd.lcdDestroy();
            displays.remove(key);
        }
    }

    public synchronized void release() {
        for (int i = 0; i < displays.size(); i++) {
            displays.valueAt(i).lcdDestroy();
        }
        displays.clear();
    }
}
