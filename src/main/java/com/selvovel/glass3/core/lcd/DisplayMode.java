/*
 * Holds one capture-screen mode as an int, set once in the constructor, with three named values:
 * -1 for none, 0 for sync and 1 for overlay.
 */
package com.selvovel.glass3.core.lcd;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class DisplayMode {

    public static final int DISPLAY_NONE = -1; // no capture screen
    public static final int DISPLAY_SYNC = 0; // sync screen
    public static final int DISPLAY_OVERLAY = 1; // overlay screen

    @Retention(RetentionPolicy.SOURCE)
    public @interface DisplayModeDef{}

    private int mode;

    public DisplayMode(int mode) {
        this.mode = mode;
    }
}
