package com.selvovel.glass3.library.key;

/**
 * Told by the key library of each event of the glasses' key.
 */
public interface SyncKeyListener {
    void onKeyChanged(KeyInfo keyInfo);
}
