package com.iflytek.cloud;

/**
 * Stand-in for the iFlytek speech SDK's SynthesizerListener (the SDK is not served by any
 * registry): told when speaking starts and when it ends (error null) or fails.
 */
public interface SynthesizerListener {
    void onSpeakBegin();

    void onCompleted(SpeechError error);
}
