package media.audio;

/**
 * Takes the microphone's PCM data as AudioReadTask reads it.
 */
public interface AudioSink {
    void onAudioData(byte[] data, int offset, int length);
}
