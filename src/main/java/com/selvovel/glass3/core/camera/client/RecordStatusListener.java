package com.selvovel.glass3.core.camera.client;

/**
 * Told of a glasses camera's recording: prepared (started), paused, resumed, stopped, or its error.
 */
public interface RecordStatusListener {
    void onCameraRecordPrepared();

    void onCameraRecordPaused();

    void onCameraRecordResume();

    void onCameraRecordStoped();

    void onCameraRecordError(int error);
}
