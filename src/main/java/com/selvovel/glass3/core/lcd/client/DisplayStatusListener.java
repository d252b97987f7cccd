package com.selvovel.glass3.core.lcd.client;

/**
 * Told of a glasses display's state; GlassDisplay takes one and keeps none.
 */
public interface DisplayStatusListener {
}
