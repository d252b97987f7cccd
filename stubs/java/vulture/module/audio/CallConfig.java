package vulture.module.audio;

import android.media.MediaRecorder;

/**
 * Part of the video SDK stand-in (the vendor SDK can't be had here): the audio and video settings
 * of a call, as the SDK's audio module and call processor read them.
 */
public class CallConfig {

    public int getAudioSource() {
        return MediaRecorder.AudioSource.VOICE_COMMUNICATION;
    }

    public int getSampleRate() {
        return 16000;
    }

    public boolean isEmbedAecDisabled() {
        return false;
    }

    /** The playback settings, as JSON, that AudioPlayer.configure is given. */
    public String getPlaybackConfig() {
        return "{\"sampleRate\":" + getSampleRate() + "}";
    }

    public String getVideoMaxResolutionTx() {
        return "1280_720";
    }
}
