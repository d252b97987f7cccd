package com.selvovel.glass3.core.camera.client;

/**
 * Told when a glasses camera's auto focus starts or stops moving.
 */
public interface IAutoFocusMoveCallback {
    void onAutoFocusMoving(boolean start);
}
