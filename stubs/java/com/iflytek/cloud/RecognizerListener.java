package com.iflytek.cloud;

import android.os.Bundle;

/**
 * Stand-in for the iFlytek speech SDK's RecognizerListener (the SDK is not served by any registry):
 * the callbacks of one listening session, on the main thread.
 */
public interface RecognizerListener {
    /** volume 0 to 30; data the last audio buffer (empty when the engine gives none). */
    void onVolumeChanged(int volume, byte[] data);

    void onBeginOfSpeech();

    void onEndOfSpeech();

    void onResult(RecognizerResult results, boolean isLast);

    void onError(SpeechError error);

    void onEvent(int eventType, int arg1, int arg2, Bundle obj);
}
