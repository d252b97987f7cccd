package media.audio;

import android.media.AudioRecord;

/**
 * Reads the microphone while it runs and hands each read to its sink. A read is at most 4096
 * bytes, the audio encoder's max-input-size.
 */
public class AudioReadTask implements Runnable {
    private final Microphone microphone;

    public AudioReadTask(Microphone microphone) {
        this.microphone = microphone;
    }

    @Override
    public void run() {
        byte[] buffer = new byte[4096];
        AudioRecord audioRecord = microphone.audioRecord;
        while (microphone.running) {
            int read = audioRecord.read(buffer, 0, buffer.length);
            if (read > 0) {
                microphone.sink.onAudioData(buffer, 0, read);
            }
        }
    }
}
