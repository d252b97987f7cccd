package com.selvovel.glass3.library.camera;

/**
 * Told of a UVC camera's status events.
 */
public interface IStatusCallback {
}
