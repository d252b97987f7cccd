/*
 * Holds one process-wide map from an int vid to a Key object. Entries are created on demand by
 * add, read by vid or by index, and dropped one at a time or all at once.
 */
package com.selvovel.glass3.core.key;

import android.util.SparseArray;

import com.selvovel.glass3.library.key.Key;

/**
 * KeyManager manages keys
 */
public class KeyManager {
    private static final String TAG = "KeyManager";

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static KeyManager instance = new KeyManager();
    private SparseArray<Key> keys = new SparseArray<>();
    private KeyManager() { }
    public synchronized static KeyManager getInstance() { return instance; }

    /**
     * Adding the same vid twice has no effect, because an existing Key is kept and not replaced.
     */
    public void add(int vid) {
        Key key = keys.get(vid);
        if (key == null) {
            key = new Key();
            keys.put(vid, key);
        }
    }

    public Key get(int vid) {
        return keys.get(vid);
    }

    /**
     * Index access runs from 0 to size() minus 1; SparseArray orders entries by ascending vid.
     */
    public int keyAt(int i) {
        return keys.keyAt(i);
    }

    /**
     * Calls destroy on each stored Key before clearing the map; remove, by contrast, drops one
     * entry without calling destroy.
     */
    public void release() {
        for (int i = 0; i < keys.size(); i++) {
            Key key = keys.valueAt(i);
            if (key != null) key.destroy();
        }
        keys.clear();
    }

    public void remove(int vid) {
        keys.remove(vid);
    }

    public int size() {
        return keys.size();
    }

    public Key valueAt(int i) {
        return keys.valueAt(i);
    }
}
