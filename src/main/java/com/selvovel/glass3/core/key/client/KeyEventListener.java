package com.selvovel.glass3.core.key.client;

/**
 * Told of each event of the glasses' key: its code (2 click, 3 double click, 4 long press) and the
 * key's number.
 */
public interface KeyEventListener {
    void onKeyChanged(int keyCode, int keyAction);
}
