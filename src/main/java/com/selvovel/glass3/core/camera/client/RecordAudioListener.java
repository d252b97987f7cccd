package com.selvovel.glass3.core.camera.client;

/**
 * Takes the audio of a glasses camera's recording, as it comes.
 */
public interface RecordAudioListener {
    void onAudioDataAvailable(byte[] data);
}
