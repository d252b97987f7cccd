package com.selvovel.glass3.library.camera;

/**
 * Told of a UVC camera's button events.
 */
public interface IButtonCallback {
}
