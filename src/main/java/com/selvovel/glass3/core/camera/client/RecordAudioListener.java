package com.selvovel.glass3.core.camera.client;

/**
 * Takes the audio of a glasses camera's recording.
 */
public interface RecordAudioListener {
}
