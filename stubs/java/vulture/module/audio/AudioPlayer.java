package vulture.module.audio;

import android.log.L;

/**
 * Part of the video SDK stand-in: the native engine's player of the call's received audio, which
 * is not rebuilt here. It keeps what the audio module sets: whether it plays, muted or not, and
 * the sources it plays (the far end's people and content audio, and the local loopback).
 */
public class AudioPlayer {

    public boolean playing;
    public boolean muted;
    public String config;
    public String peopleSourceId;
    public String contentSourceId;
    public String loopbackSourceId;

    public void configure(int streamType, String config) {
        this.config = config;
    }

    public void start2() {
        playing = true;
    }

    public void stop2() {
        playing = false;
    }

    public void setMute(Boolean muted) {
        L.i("AudioPlayer", "setMute " + muted);
        this.muted = muted;
    }

    public void setPeopleSourceId(String sourceId) {
        peopleSourceId = sourceId;
    }

    public void setContentSourceId(String sourceId) {
        contentSourceId = sourceId;
    }

    public void setLoopbackSourceId(String sourceId) {
        loopbackSourceId = sourceId;
    }
}
