package vulture.module.audio;

import android.log.L;

/**
 * Part of the video SDK stand-in: the native engine's player of the call's received audio, which
 * is not rebuilt here. It takes what the audio module sets (whether it plays, the settings, the
 * sources it plays: the far end's people and content audio, and the local loopback) and plays
 * nothing; it logs the mute.
 */
public class AudioPlayer {

    public void configure(int streamType, String config) {
    }

    public void start2() {
    }

    public void stop2() {
    }

    public void setMute(Boolean muted) {
        L.i("AudioPlayer", "setMute " + muted);
    }

    public void setPeopleSourceId(String sourceId) {
    }

    public void setContentSourceId(String sourceId) {
    }

    public void setLoopbackSourceId(String sourceId) {
    }
}
