/*
 * Declares the recording camera handle that openCamera returns. Callers attach output surfaces,
 * flagging which ones are recordable, and can read or replace the RecordParameter. They then
 * start, pause, restart or stop recording, optionally giving an output path, a status listener and
 * an audio listener. Every operation may throw CameraException.
 */
package com.selvovel.glass3.core.camera.client;

import android.view.Surface;

import com.selvovel.glass3.library.camera.entity.RecordParameter;

public interface ICameraDevice extends ICameraBase {

    void addSurface(Surface surface, boolean isRecordable) throws CameraException;

    void removeSurface(Surface surface) throws CameraException;

    void startRecording() throws CameraException;


    void startRecording(String path, RecordStatusListener callback) throws CameraException;

    void startRecording(String path, RecordStatusListener callback, RecordAudioListener audioListener) throws CameraException;

    void stopRecording() throws CameraException;

    boolean isRecording() throws CameraException;
    
    RecordParameter getRecordParameter() throws CameraException;

    void setRecordParameter(RecordParameter parameter) throws CameraException;

    void reStartRecording() throws CameraException;

    void pauseRecording() throws CameraException;
    
    void startRecording(RecordStatusListener callback) throws CameraException;

    void startRecording(RecordStatusListener callback, RecordAudioListener audioListener) throws CameraException;
}
