package com.selvovel.glass3.core.camera.client;

/**
 * Told of a glasses camera's recording.
 */
public interface RecordStatusListener {
}
