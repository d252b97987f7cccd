package com.selvovel.glass3.core.key.client;

import com.selvovel.glass3.library.IDeviceAbility;

/**
 * The key of one pair of glasses: its raw events, or its clicks, double clicks and long presses,
 * each told on the main thread with the key's number.
 */
public interface IGlassKeyEvent extends IDeviceAbility {

    boolean registerKeyEventLister(KeyEventListener listener);

    boolean unregisterKeyEventListener(KeyEventListener listener);

    void setOnGlxssFnClickListener(OnGlxssClickListener listener);

    void setOnGlxssFnDoubleClickListener(OnGlxssDoubleClickListener listener);

    void setOnGlxssFnLongClickListener(OnGlxssLongClickListener listener);

    interface OnGlxssClickListener {
        void onClick(int key);
    }

    interface OnGlxssDoubleClickListener {
        void onDoubleClick(int key);
    }

    interface OnGlxssLongClickListener {
        void onLongClick(int key);
    }
}
