package com.selvovel.glass3.library.ai.callbacks;

/**
 * Takes the results of one AI service of the glasses: the service type (its low byte), the AI
 * service type, and the whole result frame (byte 0 the result type, bytes 1 and 2 these types,
 * then the result).
 */
public interface IOnAiResultCallback {
    void onFrameAvailable(int serviceType, int aiServiceType, byte[] data);
}
