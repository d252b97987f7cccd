package media.audio;

import android.media.audiofx.AcousticEchoCanceler;
import android.media.audiofx.NoiseSuppressor;

/**
 * The echo canceler and noise suppressor of one recording session, each created and enabled
 * where the device has it; StreamRecorder.stop disables and releases them.
 */
public class AudioEffects {
    public AcousticEchoCanceler echoCanceler;
    public NoiseSuppressor noiseSuppressor;

    public AudioEffects(int audioSessionId) {
        if (AcousticEchoCanceler.isAvailable()) {
            echoCanceler = AcousticEchoCanceler.create(audioSessionId);
            if (echoCanceler != null) {
                echoCanceler.setEnabled(true);
            }
        }
        if (NoiseSuppressor.isAvailable()) {
            noiseSuppressor = NoiseSuppressor.create(audioSessionId);
            if (noiseSuppressor != null) {
                noiseSuppressor.setEnabled(true);
            }
        }
    }
}
