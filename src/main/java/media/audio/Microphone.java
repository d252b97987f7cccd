package media.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;

/**
 * The microphone's recording settings and resources. StreamRecorder creates, starts and stops
 * them; AudioReadTask reads the data into the sink while running is set.
 */
public class Microphone {
    public final AudioSink sink;
    public int sampleRate = 44100;
    public int channelConfig = AudioFormat.CHANNEL_IN_STEREO;
    public int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
    public AudioRecord audioRecord;
    public AudioEffects audioEffects;
    public volatile boolean running;
    public Thread readThread;

    public Microphone(AudioSink sink) {
        this.sink = sink;
    }
}
