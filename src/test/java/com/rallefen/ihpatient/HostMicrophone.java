package com.rallefen.ihpatient;

import org.robolectric.shadows.ShadowAudioRecord;

/**
 * Stand-in for the phone's microphone, which the host lacks (README: the start): an AudioRecord
 * reads silence at the pace a microphone gives it, 16-bit samples at the recorder's rate, so a
 * read of a 20 ms frame waits 20 ms as on a device instead of returning at once.
 */
public final class HostMicrophone {

    private HostMicrophone() {
    }

    /** Puts the microphone in: each AudioRecord that the app makes reads from it. */
    public static void install() {
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                try {
                    Thread.sleep(sizeInBytes * 1000L / (2L * record.getSampleRate() * record.getChannelCount()));
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return sizeInBytes;
            }
        });
    }
}
