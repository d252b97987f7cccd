package com.selvovel.glass3.core.lcd.client;

/**
 * Told of a glasses display's state.
 */
public interface DisplayStatusListener {
}
